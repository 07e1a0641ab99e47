/*
 * Holds a card's news item and integer display mode, which defaults to 4, and derives two flags
 * from them. Both flags are false whenever no news item is set.
 */
package com.cmcm.onews.ui.widget;

import com.cmcm.onews.model.ContentTypes;
import com.cmcm.onews.model.NewsItem;

/**
 * Basic card state base.
 */
public class CardState {
    NewsItem news;
    int displayMode = 4;

    public NewsItem getNews() {
        return news;
    }

    public void setNews(NewsItem n) {
        news = n;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * True only when the item's content type equals ContentTypes.of(64).
     */
    public boolean isSpecialType() {
        return news != null ? ContentTypes.of(64).equals(news.getContentType()) : false;
    }

    public boolean isCompactMode() {
        return news != null ?
                (displayMode == 1) : false;
    }

}
