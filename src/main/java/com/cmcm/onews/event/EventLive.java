package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;
import java.util.List;

/**
 * New items of a live blog arrived.
 */
public class EventLive extends NewsEvent {
    private final List<NewsItem> data;

    public EventLive(List<NewsItem> data) {
        this.data = data;
    }

    public List<NewsItem> getData() {
        return data;
    }
}
