/*
 * An ArticleCard whose constructor only sets its card type to CardType.ARTICLE after the parent
 * constructor runs.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class ArticleItem extends ArticleCard {
	public ArticleItem(NewsItem newsItem, ONewsScenario scenario) {
		super(newsItem, scenario);
		cardType = CardType.ARTICLE;
	}	
}
