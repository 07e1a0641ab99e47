package com.cmcm.onews.event;

/**
 * Something that happened in the app, delivered through NewsEventBus to every registered
 * listener. Subclasses carry what their listeners need.
 */
public class NewsEvent {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
