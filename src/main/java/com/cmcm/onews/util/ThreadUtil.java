package com.cmcm.onews.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * Threads for report work: post/postDelayed queue runnables in order (and by delay) on one report
 * thread, so a report posted first is sent first; execute runs a runnable on the shared pool of
 * BackgroundTask.
 */
public class ThreadUtil {
    private static Handler reportHandler;

    private static synchronized Handler reportHandler() {
        if (reportHandler == null) {
            HandlerThread thread = new HandlerThread("ThreadUtil-report", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            reportHandler = new Handler(thread.getLooper());
        }
        return reportHandler;
    }

    public static void post(Runnable runnable) {
        reportHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        reportHandler().postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        BackgroundTask.execute(runnable);
    }
}
