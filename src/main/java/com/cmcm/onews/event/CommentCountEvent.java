package com.cmcm.onews.event;

/**
 * The comment count of the open news is now known.
 */
public class CommentCountEvent extends NewsEvent {
    private final long count;

    public CommentCountEvent(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
