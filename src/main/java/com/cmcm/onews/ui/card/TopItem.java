package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * The header of a list: the title of what the list shows, e.g. the city of the local news.
 */
public class TopItem extends NewsCard {

    private String headerTitle;

    public TopItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.TOP;
    }

    public void setHeaderTitle(String title) {
        this.headerTitle = title;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }
}
