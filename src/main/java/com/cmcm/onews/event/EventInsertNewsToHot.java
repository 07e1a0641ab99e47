package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;

/**
 * A news item goes to the top of the hot list, below the item shown last.
 */
public class EventInsertNewsToHot extends NewsEvent {
    private final NewsItem topNews;
    private final NewsItem lastNews;

    public EventInsertNewsToHot(NewsItem topNews, NewsItem lastNews) {
        this.topNews = topNews;
        this.lastNews = lastNews;
    }

    public NewsItem getTopNews() {
        return topNews;
    }

    /** The item shown last; null when the list has none to place the new one by. */
    public NewsItem getLastNews() {
        return lastNews;
    }
}
