/*
 * Runnable that marks the fragment's news item read for its scenario in storage, and calls
 * FontSizeReporter.notifyChanged only when the update reports at least one change.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.storage.NewsStorage;

class NewsOnePageDetailFragment$13 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$13(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (NewsStorage.getInstance().updateReadState(this.fragment.mONews, this.fragment.mScenario) > 0) {
            FontSizeReporter.notifyChanged();
        }
    }
}
