/*
 * A NewsCard that only sets its card type to CardType.REDDIT; RedditViewHolder casts to it and
 * keeps vote state on it.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class RedditItem extends NewsCard {
	public RedditItem(NewsItem newsItem, ONewsScenario scenario) {
		super(newsItem, scenario);
		cardType = CardType.REDDIT;
	}
}
