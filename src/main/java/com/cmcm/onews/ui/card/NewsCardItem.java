package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * An entry of a live blog: its text and time, with a picture or a video that plays in place.
 */
public class NewsCardItem extends ContentItem {

    public NewsCardItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.LIVE_ITEM;
    }

    /** Whether the entry has a video to play. */
    public boolean hasVideo() {
        return getNews() != null && getNews().getVideoInfo() != null;
    }
}
