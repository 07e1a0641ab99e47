package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * The footer of a list that loads more: it shows while the list is loading the next page, and
 * says so when there is nothing more to load.
 */
public class LoadMoreItem extends NewsCard {

    private boolean hasMore = true;
    private boolean loading;
    private boolean shown = true;

    public LoadMoreItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.LOAD_MORE;
    }

    /** Whether the list has more to load; binding the last rows asks for it only then. */
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Whether the next page is being loaded now. */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadingEnabled(boolean loading) {
        setLoading(loading);
    }

    public void setLoadable(boolean loading) {
        setLoading(loading);
    }

    /** Whether the footer shows at all. */
    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /** The footer follows its holder only while it shows. */
    public boolean isAttached() {
        return shown;
    }
}
