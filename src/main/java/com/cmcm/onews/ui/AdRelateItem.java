/*
 * A news card built from a news item and scenario, with its card type fixed to AD_RELATE.
 */
package com.cmcm.onews.ui;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.NewsCard;

public class AdRelateItem extends NewsCard {

	public AdRelateItem(NewsItem item, ONewsScenario scenario) {
		super(item, scenario);
		cardType = CardType.AD_RELATE;
	}

}
