/*
 * Receives a feedback popup's submit event, with its news item and scenario, and its dismiss
 * event.
 */
package com.cmcm.onews.ui.widget;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public interface FeedbackListener {
    public void onSubmit(NewsItem newsItem, ONewsScenario onewsScenario);

    public void onDismiss();
}
