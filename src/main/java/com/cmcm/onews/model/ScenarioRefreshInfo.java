package com.cmcm.onews.model;

/**
 * When a scenario's list was last refreshed from the server.
 */
public class ScenarioRefreshInfo {
    private final long lastRefreshTime;

    public ScenarioRefreshInfo(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /** Milliseconds since the epoch; 0 when never refreshed. */
    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
}
