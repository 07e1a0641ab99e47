/*
 * A NewsCard that only sets its card type to CardType.DURATION; DurationViewHolder casts its cards
 * to this type.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class DurationItem extends NewsCard {
	public DurationItem(NewsItem newsItem, ONewsScenario scenario) {
		super(newsItem, scenario);
		cardType = CardType.DURATION;
	}
}
