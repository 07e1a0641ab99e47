package com.cmcm.onews.event;

/**
 * Something that happened in the app, delivered through RequestQueue to every registered
 * listener. Subclasses carry what their listeners need.
 */
public class NewsEvent {
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
