package com.cmcm.onews.loading;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsItem;

/**
 * A list of news: where the item of a scenario stands in it (getNewsPosition), and whether it
 * is refreshing.
 */
public interface ArticleLoader {
    int getNewsPosition(NewsItem newsItem, ONewsScenario scenario);

    void setRefreshing(boolean isRefresh);
}
