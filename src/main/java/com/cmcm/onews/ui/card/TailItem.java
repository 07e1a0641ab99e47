package com.cmcm.onews.ui.card;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * The divider a list puts after the news read last time ("you read up to here"); a tap on it
 * asks for newer news.
 */
public class TailItem extends NewsCard {

    private DividerClickListener clickCallback;
    private String label;

    public TailItem(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.TAIL;
    }

    public void setOnClickCallback(DividerClickListener callback) {
        this.clickCallback = callback;
    }

    /** The time the divider names, e.g. when the last read news came out. */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /** The divider was tapped. */
    public void onClick() {
        if (clickCallback != null) {
            clickCallback.onDividerClick();
        }
    }
}
