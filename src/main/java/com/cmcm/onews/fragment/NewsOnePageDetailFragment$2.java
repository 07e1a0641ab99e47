/*
 * Runnable that reports action 16 for the current content with an empty extra field and the
 * fragment's view source, only while isShowAD returns true.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.report.ActionReporter;

class NewsOnePageDetailFragment$2 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$2(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.isShowAD()) {
            ActionReporter.reportAction(16, this.fragment.mONews.getContentId(), "", this.fragment.getViewSource());
        }
    }
}
