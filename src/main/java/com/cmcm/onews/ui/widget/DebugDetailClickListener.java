/*
 * Opens the debug detail screen for a news item when the content-id text in the debug popup is
 * tapped.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.debug.NewsDebugDetailResultActivity;

final class DebugDetailClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;
    final NewsItem newsItem;
    final ONewsScenario scenario;

    DebugDetailClickListener(PopupWindow popupWindow, NewsItem newsItem, ONewsScenario scenario) {
        this.popupWindow = popupWindow;
        this.newsItem = newsItem;
        this.scenario = scenario;
    }

    @Override
    public void onClick(View view) {
        // The context is taken from the popup's content view at click time; the item's content id
        // and the scenario are passed through unchanged.
        NewsDebugDetailResultActivity.start(popupWindow.getContentView().getContext(), newsItem.getContentId(), scenario);
    }
}
