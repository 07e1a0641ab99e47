package com.cmcm.onews.model;

/**
 * When a scenario's list was last refreshed from the server and how many items it holds.
 */
public class ScenarioRefreshInfo {
    private final long lastRefreshTime;
    private final int count;

    public ScenarioRefreshInfo(long lastRefreshTime, int count) {
        this.lastRefreshTime = lastRefreshTime;
        this.count = count;
    }

    /** Milliseconds since the epoch; 0 when never refreshed. */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public int getCount() {
        return count;
    }
}
