package com.cmcm.onews.ui.card;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.onews.model.NewsItem;

/**
 * One entry of a news list: a news card, or a row of the list itself such as a header, the
 * load-more footer or the divider. Its type picks the holder (the view type of NewsListAdapter).
 */
public abstract class CardData {

    /** Set once the card's show has been reported. */
    public boolean reported;

    /** Set once the card has been on screen. */
    public boolean exposed;

    protected int cardType = CardType.TYPE_DEFAULT;

    private boolean clicked;
    private boolean sticky;
    private boolean inCollection;
    private boolean dislikeGuideShown;

    /** The view type of the card, one of the CardType constants. */
    public int getType() {
        return cardType;
    }

    public int getCardType() {
        return cardType;
    }

    /** The news the card shows; null for the rows of the list itself. */
    public NewsItem getNews() {
        return null;
    }

    public NewsItem getData() {
        return getNews();
    }

    /** The id of the card's news; null without news. */
    public String getId() {
        NewsItem news = getNews();
        return news == null ? null : news.getId();
    }

    /**
     * The key the card is known by in reports and click maps: its news id, or the card's own
     * identity for rows without news.
     */
    public String getKey() {
        String id = getId();
        return TextUtils.isEmpty(id) ? getClass().getSimpleName() + "@" + System.identityHashCode(this) : id;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    /** A sticky card stays on top of the list (NewsStickChecker). */
    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /** Marks the card as shown in the bookmarks list. */
    public void setInCollection(boolean inCollection) {
        this.inCollection = inCollection;
    }

    /** What the card says about itself as a promoted entry: its ad type and summary. */
    public AdInfo getAdInfo() {
        NewsItem news = getNews();
        if (news == null) {
            return new AdInfo(null, null);
        }
        return new AdInfo(String.valueOf(news.getNewsType() & com.cmcm.onews.model.ContentTypes.PROMOTION),
                TextUtils.isEmpty(news.getSummary()) ? news.getDescription() : news.getSummary());
    }

    /**
     * Shows the hint that points at the card's "not interested" button, once per card; rows
     * without that button show none. True when the hint was shown.
     */
    public boolean showDislikeGuide() {
        return false;
    }

    /**
     * Shows the hint that the card's story came from the offline store, once per card; rows
     * without that hint show none. True when the hint was shown.
     */
    public boolean showOfflineGuide() {
        return false;
    }

    /** Whether the card has shown its hint already; the first call marks it shown. */
    protected boolean markDislikeGuideShown() {
        if (dislikeGuideShown) {
            return true;
        }
        dislikeGuideShown = true;
        return false;
    }

    /** Shows or hides a view; a missing view is left alone. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Ad type and summary of a card. The ad type is "0" for news; any other value marks a
     * promoted entry.
     */
    public static class AdInfo {
        private final String adType;
        private final String summary;

        public AdInfo(String adType, String summary) {
            this.adType = TextUtils.isEmpty(adType) ? "0" : adType;
            this.summary = summary == null ? "" : summary;
        }

        public String getAdType() {
            return adType;
        }

        public String getSummary() {
            return summary;
        }
    }
}
