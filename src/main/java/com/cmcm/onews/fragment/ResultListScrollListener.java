package com.cmcm.onews.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Tells the search results' adapter how far down the list the user has scrolled: the position of
 * the last visible item, and the scroll step.
 */
class ResultListScrollListener extends RecyclerView.OnScrollListener {

    final NewsResultListFragment fragment;

    ResultListScrollListener(NewsResultListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (fragment.mAdapter != null && fragment.mLinearLayoutManager != null) {
            fragment.mAdapter.onScrolled(fragment.mLinearLayoutManager.findLastVisibleItemPosition(), dy);
        }
    }
}
