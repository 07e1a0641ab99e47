package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * A video of a list that plays in its row: a tap on its cover starts the player there.
 */
public class VideoStoryItem extends ContentItem {

    public VideoStoryItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.VIDEO_STORY;
    }

    /** How far the video was watched, in milliseconds. */
    public long getPlayTime() {
        return getNews() == null ? 0 : getNews().getPlayTime();
    }

    /** The items a share of this video reports: the video itself. */
    public List<NewsItem> getNewsList() {
        List<NewsItem> list = new ArrayList<NewsItem>();
        if (getNews() != null) {
            list.add(getNews());
        }
        return list;
    }

    /** The length of the video in seconds; 0 when unknown. */
    public long getDuration() {
        if (getNews() == null || getNews().getVideoInfo() == null) {
            return 0;
        }
        return getNews().getVideoInfo().duration;
    }

    /** The cover of the video: its thumbnail, else the item's cover. */
    @Override
    public String getImageUrl() {
        if (getNews() != null && getNews().getVideoInfo() != null
                && getNews().getVideoInfo().thumbnail != null && !getNews().getVideoInfo().thumbnail.isEmpty()) {
            return getNews().getVideoInfo().thumbnail;
        }
        if (getNews() != null && !getNews().getThumbnails().isEmpty()) {
            return getNews().getThumbnails().get(0);
        }
        return super.getImageUrl();
    }
}
