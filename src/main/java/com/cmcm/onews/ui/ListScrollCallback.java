/*
 * Callback set for list scrolling: hidden header and footer counts, size changes, scroll state,
 * visible range and vertical deltas with the current top.
 */
package com.cmcm.onews.ui;

import android.widget.AbsListView;

public interface ListScrollCallback {
    int getInVisibleHeaderAndFooter();
    int getInVisibleHeaderAndFooterFromIndex(int index);

    void onSizeChanged();

    void onScrollStateChanged(AbsListView view, int scrollState);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    void onScrollY(int currTop, int deltaY, AbsListView absListView);
}
