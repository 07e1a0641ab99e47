package com.cmcm.onews.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * The home list's scrolling: when the list comes to rest the search item at its top is either
 * shown whole or scrolled away (scrollSearchItem), and while the user scrolls the back-to-top bar
 * hides five seconds after the last movement.
 */
class ListScrollListener extends RecyclerView.OnScrollListener {

    final NewsLocalListFragment fragment;

    ListScrollListener(NewsLocalListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && fragment.mAdapter != null
                && fragment.mAdapter.getItemCount() > 0) {
            fragment.scrollSearchItem();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy != 0 && !fragment.isFinish()) {
            fragment.hideBackDelay();
        }
    }
}
