package com.cmcm.onews.event;

/**
 * Receives the events posted on NewsEventBus, on the thread that posted them.
 */
public interface NewsEventListener {
    void onEvent(NewsEvent event);
}
