/*
 * Callback contract mirroring AbsListView scroll events: scroll-state changes and per-scroll
 * visible item ranges.
 */
package com.cmcm.onews.ui;

import android.widget.AbsListView;

public interface AbsListScrollListener {

	void onScrollStateChanged(AbsListView listView, int scrollState);

	void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount);

}
