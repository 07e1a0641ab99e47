package com.cmcm.onews.event;

import com.cmcm.onews.sdk.SdkLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. Screens register while they live; an event added from any thread goes to
 * every registered listener, in registration order, on the adding thread (listeners move to their
 * own thread when they need to, as the activities do with runOnUiThread).
 */
public class NewsEventBus {
    private static final NewsEventBus INSTANCE = new NewsEventBus();

    private final CopyOnWriteArrayList<NewsEventListener> listeners = new CopyOnWriteArrayList<NewsEventListener>();

    public static NewsEventBus getInstance() {
        return INSTANCE;
    }

    /** Registering the same listener twice still delivers each event to it once. */
    public void register(NewsEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(NewsEventListener listener) {
        listeners.remove(listener);
    }

    /** Delivers the event to the listeners registered now; a failing listener does not stop the rest. */
    public void add(NewsEvent event) {
        if (event == null) {
            return;
        }
        if (SdkLog.DEBUG) {
            SdkLog.log("    * SEND : " + event + " to " + listeners.size());
        }
        for (NewsEventListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (RuntimeException e) {
                SdkLog.error(SdkLog.TAG, "event listener failed on " + event + ": " + e);
            }
        }
    }
}
