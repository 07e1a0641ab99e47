/*
 * Sets up a news card whose only work is to mark itself with the article card type.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class ArticleCard extends NewsCard {
    public ArticleCard(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.ARTICLE;

    }
}
