/*
 * Runnable that sends the page-view stats at most once per fragment. mIsReportPV gates it and is
 * set even when a lock-screen detail skips the report, so no later run sends one.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.report.PvStatsBuilder;

class NewsOnePageDetailFragment$4 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$4(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!this.fragment.mIsReportPV) {
            if (!this.fragment.isFromLockScreenOnlyForDetail()) {
                new PvStatsBuilder().setAction("pv").setSource("4").setData(this.fragment.mONews.getReportTag()).report();
            }
            this.fragment.mIsReportPV = true;
        }
    }
}
