package com.cmcm.onews.loading;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsItem;

/**
 * Loads one NewsItem for an ONewsScenario; refresh mode is set separately.
 */
public interface ArticleLoader {
    int load(NewsItem newsItem, ONewsScenario scenario);

    void setRefreshing(boolean isRefresh);
}
