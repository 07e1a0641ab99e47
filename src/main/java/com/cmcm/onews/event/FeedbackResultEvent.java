package com.cmcm.onews.event;

/**
 * The server answered a "not interested" feedback.
 */
public class FeedbackResultEvent extends NewsEvent {
    private final boolean success;

    public FeedbackResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
