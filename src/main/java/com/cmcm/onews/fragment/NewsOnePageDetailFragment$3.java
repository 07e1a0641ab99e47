/*
 * Runnable that reports action 36 for the current content with the fragment's view source, then
 * writes a debug log line about the related ad position.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.report.ActionReporter;
import com.cmcm.onews.sdk.SdkLog;

class NewsOnePageDetailFragment$3 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$3(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ActionReporter.reportAction(36, this.fragment.mONews.getContentId(), "", this.fragment.getViewSource());
        SdkLog.debug("NewsOnePageDetailFragment", "report relate ad pos");
    }
}
