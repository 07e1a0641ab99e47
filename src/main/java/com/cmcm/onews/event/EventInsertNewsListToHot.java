/*
 * An immutable event posted through NewsEventBus, carrying news items and the hot-list position
 * where they go.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;
import java.util.List;

/**
 * News items go into the hot list at a position.
 */
public class EventInsertNewsListToHot extends NewsEvent {
    private final List<NewsItem> newsList;
    private final int position;

    /**
     * Stores the list reference as given, without copying it, and does not range-check the
     * position here.
     */
    public EventInsertNewsListToHot(List<NewsItem> newsList, int position) {
        this.newsList = newsList;
        this.position = position;
    }

    public List<NewsItem> getNewsList() {
        return newsList;
    }

    public int getPosition() {
        return position;
    }
}
