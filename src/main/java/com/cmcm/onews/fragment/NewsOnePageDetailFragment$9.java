/*
 * Scroll listener that sets the activity's floating alpha from the web header's position on each
 * scroll, and ignores scroll state changes.
 */
package com.cmcm.onews.fragment;

import android.widget.AbsListView;

class NewsOnePageDetailFragment$9 implements AbsListView.OnScrollListener {
    final NewsOnePageDetailFragment fragment;
    /**
     * Reference height for the fade. A value of 0 makes the division infinite, which is capped to
     * 1, or NaN when the top is also 0.
     */
    final int headerHeight;

    NewsOnePageDetailFragment$9(NewsOnePageDetailFragment fragment, int i) {
        this.fragment = fragment;
        this.headerHeight = i;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Alpha is |top - h| / h, capped at 1. With h of 100, a top of 100 gives 0, a top of 50
        // gives 0.5, and a top of 0 gives 1.
        float alpha = Math.abs(((float) (this.fragment.mNewsOnePageHeaderWeb.getTop() - this.headerHeight)) / ((float) this.headerHeight));
        if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        if (this.fragment.mActivity != null) {
            this.fragment.mActivity.setFloatingAlpha(alpha);
        }
    }
}
