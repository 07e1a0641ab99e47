package com.cmcm.onews.action;

import android.app.Activity;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.card.NewsCard;

/**
 * What a tap on a news card of a list does: the card's news opens through the SDK, in the host's
 * screen for its type or in the detail page.
 */
public class ItemActionHelper {
    /** The origin a list tap gives the opened page. */
    static final int FROM_LIST = 1;

    public static boolean handle(NewsCard card, Activity activity) {
        if (card == null || activity == null || card.getNews() == null) {
            return false;
        }
        return NewsSdk.INSTAMCE.openNews(activity, card.getScenario(), card.getNews(), FROM_LIST, null);
    }
}
