package com.cmcm.onews.check;

import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.onews.core.NewsLifecycle;
import com.cmcm.onews.sdk.SdkLog;

/**
 * The debug self-check: while running, it logs every minute how much memory the app uses, how
 * many threads run and how many screens are alive, so leaks show up in the debug log.
 */
public class TotalCheck {
    static final long INTERVAL_MS = 60 * 1000L;

    private static HandlerThread thread;
    private static Handler handler;

    private static final Runnable CHECK = new Runnable() {
        @Override
        public void run() {
            SdkLog.printLog(snapshot(), 2);
            synchronized (TotalCheck.class) {
                if (handler != null) {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        }
    };

    public static synchronized void start() {
        if (handler != null) {
            return;
        }
        thread = new HandlerThread("TotalCheck");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(CHECK);
    }

    public static synchronized void stop() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(CHECK);
        handler = null;
        thread.quit();
        thread = null;
    }

    static String snapshot() {
        Runtime runtime = Runtime.getRuntime();
        long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        return "CHECK memory " + usedKb + "KB/" + runtime.maxMemory() / 1024 + "KB, threads "
                + Thread.activeCount() + ", screens " + NewsLifecycle.INSTANCE.size();
    }
}
