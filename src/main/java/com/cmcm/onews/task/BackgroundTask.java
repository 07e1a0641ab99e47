package com.cmcm.onews.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A task with a background part and main-thread parts, run on the news SDK's own worker
 * threads: onPreExecute runs at once on the calling thread, doInBackground on a worker, and
 * onProgressUpdate / onPostExecute on the main thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /** The worker threads that background work of the news SDK runs on. */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "news-task-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private static Handler mainHandler;

    private volatile boolean cancelled;

    /** A handler on the main thread, for results that touch views. */
    public static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    /** Hands progress values to onProgressUpdate on the main thread. */
    protected final void publishProgress(final Progress... values) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public final void cancel() {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = cancelled ? null : doInBackground(params);
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }
}
