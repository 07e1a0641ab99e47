package com.cmcm.onews.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Base of the city searchers: holds the context the search was started from and hands results to
 * the caller's callback on the main thread.
 */
public abstract class BaseCitySearcher {
    protected Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseCitySearcher(Context context) {
        this.context = context;
    }

    /**
     * Posts the result to the main thread; a null callback is skipped.
     */
    protected void notifyResult(final Callback callback, final List cities) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(cities);
            }
        });
    }
}
