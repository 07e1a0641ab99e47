/*
 * A GalleryCard whose constructor only sets its card type to CardType.GALLERY after the parent
 * constructor runs.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class GalleryItem extends GalleryCard {

	public GalleryItem(NewsItem newsItem, ONewsScenario scenario) {
		super(newsItem, scenario);
		cardType = CardType.GALLERY;
	}

}
