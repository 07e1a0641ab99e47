/*
 * Gives NewsCard a bindHolder hook that fills a BigCardHolder from card data; subclasses such as
 * CricketCard supply the body.
 */
package com.cmcm.onews.ui.card;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class BaseCard extends NewsCard {

    public BaseCard(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
    }

    /**
     * Empty here, so a card that does not override it leaves the holder unchanged.
     */
    public void bindHolder(BigCardHolder holder, CardData forGetPos, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {}

}
