package com.cmcm.onews.event;

/**
 * A bookmark was added or removed.
 */
public class EventAddBookmark extends NewsEvent {
    private final boolean add;

    public EventAddBookmark(boolean add) {
        this.add = add;
    }

    /** True for an added bookmark, false for a removed one. */
    public boolean isAdd() {
        return add;
    }

    @Override
    public String toString() {
        return "EventAddBookmark(" + (add ? "add" : "remove") + ")";
    }
}
