package com.cmcm.onews.model;

/**
 * Vote counts of one news item and the reader's own vote: "1" up, "-1" down, "0" none.
 */
public class PraiseStat {
    private final String newsId;
    private final String upCount;
    private final String downCount;
    private final String hasUpDown;

    public PraiseStat(String newsId, String upCount, String downCount, String hasUpDown) {
        this.newsId = newsId;
        this.upCount = upCount;
        this.downCount = downCount;
        this.hasUpDown = hasUpDown;
    }

    public String getUpCount() {
        return upCount;
    }

    public String getDownCount() {
        return downCount;
    }

    public String getHasUpDown() {
        return hasUpDown;
    }
}
