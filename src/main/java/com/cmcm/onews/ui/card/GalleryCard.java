/*
 * Sets up a news card whose only work is to mark itself with the gallery card type.
 */
package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class GalleryCard extends NewsCard {
    public GalleryCard(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.GALLERY;
    }
}
