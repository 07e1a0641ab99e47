package com.cmcm.onews.ui.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * A promotion on top of a list: a view made elsewhere that the row's frame holds.
 */
public class TopAdItem extends NewsCard {

    /** The view the row shows. */
    public View adView;

    public TopAdItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.TOP_AD;
    }

    public TopAdItem(View adView) {
        this(null, null);
        this.adView = adView;
    }

    /**
     * Puts the view into the frame as its only child, taking it from any frame it was in before;
     * a missing view leaves the frame empty.
     */
    public static void attachAdView(FrameLayout container, View adView) {
        if (container == null) {
            return;
        }
        if (adView == null) {
            container.removeAllViews();
            return;
        }
        if (adView.getParent() == container) {
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
