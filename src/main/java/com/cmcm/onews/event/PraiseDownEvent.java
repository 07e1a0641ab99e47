package com.cmcm.onews.event;

/**
 * The up/down vote of a news item changed; counts and state travel as the text the server uses.
 */
public class PraiseDownEvent extends NewsEvent {
    private final String contentId;
    private final String upCount;
    private final String downCount;
    private final String state;

    public PraiseDownEvent(String contentId, String upCount, String downCount, String state) {
        this.contentId = contentId;
        this.upCount = upCount;
        this.downCount = downCount;
        this.state = state;
    }

    public String getContentId() {
        return contentId;
    }

    public String getUpCount() {
        return upCount;
    }

    public String getPraiseCount() {
        return upCount;
    }

    public String getDownCount() {
        return downCount;
    }

    /** Which vote the user has cast. */
    public String getState() {
        return state;
    }

    public String getPraiseState() {
        return state;
    }
}
