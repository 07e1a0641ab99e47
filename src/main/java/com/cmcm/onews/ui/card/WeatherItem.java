package com.cmcm.onews.ui.card;

import android.view.View;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * The search box on top of a list: a tap opens the search, and the list learns the height the box
 * takes so it can scroll past it.
 */
public class WeatherItem extends NewsCard {

    private View.OnClickListener clickListener;
    private OnItemSizeListener sizeListener;

    public WeatherItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.SEARCH;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public void setOnSizeListener(OnItemSizeListener listener) {
        this.sizeListener = listener;
    }

    /** The row was laid out at this size. */
    public void onSizeChanged(int width, int height) {
        if (sizeListener != null && width > 0 && height > 0) {
            sizeListener.onSizeChanged(width, height);
        }
    }
}
