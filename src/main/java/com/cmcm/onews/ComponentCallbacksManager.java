package com.cmcm.onews;

import android.content.ComponentCallbacks;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors the component callbacks registered with the application. Some libraries (WebView's
 * AwContents, the ads library) register callbacks that hold a closed page; binding the
 * application unregisters those, so the page can be collected.
 */
public enum ComponentCallbacksManager {
    INSTANCE;

    private final List<ComponentCallbacks> callbacks = new ArrayList<ComponentCallbacks>();

    public void register(ComponentCallbacks callback) {
        if (callback == null) {
            return;
        }
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public void unregister(ComponentCallbacks callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Unregisters from the context every mirrored callback whose class MainEntry excludes; returns
     * how many were released.
     */
    public int bind(Context context) {
        List<ComponentCallbacks> excluded = new ArrayList<ComponentCallbacks>();
        synchronized (callbacks) {
            for (ComponentCallbacks callback : callbacks) {
                if (MainEntry.isExcludedProcess(callback.getClass().getName())) {
                    excluded.add(callback);
                }
            }
        }
        for (ComponentCallbacks callback : excluded) {
            // Through the application, which also drops it from this mirror.
            context.unregisterComponentCallbacks(callback);
            unregister(callback);
        }
        return excluded.size();
    }
}
