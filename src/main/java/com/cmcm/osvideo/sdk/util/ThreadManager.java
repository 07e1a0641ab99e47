/*
 * Maps four thread types, by array index, to lazily created Handlers so work can be posted to a
 * fixed thread. Index 0 uses the main looper; indexes 1 to 3 each get their own HandlerThread,
 * started on first use and kept for the life of the process. post, postDelayed and isOnThread all
 * go through getHandler, so any of them may create the thread.
 */
package com.cmcm.osvideo.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.security.InvalidParameterException;

public class ThreadManager {
    private static final Object lock = new Object();
    private static Handler handler = null;

    /**
     * Indexes here define the valid threadType values 0 to 3 and the thread names.
     */
    private static final String[] threadNames = {
            "thread_ui",
            "thread_io",
            "thread_net",
            "thread_background",
    };

    /**
     * One slot per thread type, filled once and never cleared.
     */
    private static final Handler[] handlers = new Handler[threadNames.length];

    public static void post(int threadType, Runnable r) {
        postDelayed(threadType, r, 0);
    }

    /**
     * delay is in milliseconds; an invalid threadType throws before anything is posted.
     */
    public static void postDelayed(int threadType, Runnable r, long delay) {
        Handler handler = getHandler(threadType);
        handler.postDelayed(r, delay);
    }

    public static Handler getHandler(int threadType) {
        // Rejects a negative index or an index of 4 or more with InvalidParameterException.
        if (threadType < 0 || threadType >= threadNames.length) {
            throw new InvalidParameterException();
        }
        if (handlers[threadType] == null) {
            synchronized (handlers) {
                // Re-checked under the lock so two racing callers cannot each start a thread for
                // the same slot.
                if (handlers[threadType] == null) {
                    // index 0 is the UI thread
                    if (threadType == 0) {
                        handlers[threadType] = new Handler(Looper.getMainLooper());
                    } else {
                        HandlerThread thread = new HandlerThread(threadNames[threadType]);
                        if (threadType != 0) {
                            thread.setPriority(Thread.MAX_PRIORITY);
                        }

                        // The thread must be started before getLooper, which waits for the looper
                        // to be prepared on that thread.
                        thread.start();
                        Handler handler = new Handler(thread.getLooper());
                        handlers[threadType] = handler;
                    }
                }
            }
        }

        return handlers[threadType];
    }

    /**
     * True when the caller runs on that type's looper; calling it for an unused type starts its
     * thread.
     */
    public static boolean isOnThread(int threadType) {
        return getHandler(threadType).getLooper() == Looper.myLooper();
    }
}
