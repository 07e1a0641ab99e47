/*
 * Runnable that updates the news item's read state for the fragment's scenario, and notifies
 * FontSizeReporter only when storage returns a count above zero.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.storage.NewsStorage;

class NewsOnePageDetailFragment$14 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$14(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (NewsStorage.getInstance().updateReadState(this.fragment.mONews, this.fragment.mScenario) > 0) {
            FontSizeReporter.notifyChanged();
        }
    }
}
