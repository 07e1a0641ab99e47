package com.cmcm.onews.event;

import java.util.List;

/**
 * Fresh cells (NewsCell) of a live cricket match came from the news server: lists take them into
 * their match cards and check their matches again.
 */
public class EventCricketMatch extends NewsEvent {
    private final List cells;

    public EventCricketMatch(List cells) {
        this.cells = cells;
    }

    public List getCells() {
        return cells;
    }
}
