package com.cmcm.onews.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Work off the UI thread, two ways:
 * <ul>
 * <li>static: post/postDelayed/remove queue runnables in order on one background thread;
 * execute/submit run them at once on a small pool;</li>
 * <li>as a task (like AsyncTask): onPreExecute on the calling thread, doInBackground on the pool,
 * then onPostExecute with its result on the main thread.</li>
 * </ul>
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final Object LOCK = new Object();
    private static Handler serialHandler;
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "BackgroundTask #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler serial() {
        synchronized (LOCK) {
            if (serialHandler == null) {
                HandlerThread thread = new HandlerThread("BackgroundTask-serial", Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                serialHandler = new Handler(thread.getLooper());
            }
            return serialHandler;
        }
    }

    /** Queues the runnable on the background thread, after those posted before it. */
    public static void post(Runnable runnable) {
        serial().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        serial().postDelayed(runnable, delayMillis);
    }

    /** Drops the runnable from the background queue if it has not run yet. */
    public static void remove(Runnable runnable) {
        serial().removeCallbacks(runnable);
    }

    /** Runs the runnable on the pool, beside other work. */
    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return POOL.submit(runnable);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /** Starts the task once; a second call throws IllegalStateException. */
    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        if (started) {
            throw new IllegalStateException("task already started");
        }
        started = true;
        onPreExecute();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
