package com.cmcm.onews.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * One shared background thread with a looper, started on first use; work posted to it runs in
 * order.
 */
public class BackgroundThread {
    private static HandlerThread thread;
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            thread = new HandlerThread("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
