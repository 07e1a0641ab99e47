package com.cmcm.onews.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Offers the live blog's back bar (back to the newest entries) when the reader, far down the
 * list, scrolls back up for a few steps in a row; scrolling further down or reaching the top
 * hides it again. A bar that shows hides itself after three seconds.
 */
class LiveBlogScrollListener extends RecyclerView.OnScrollListener {
    /** The first visible entry must be at least this far down for the bar to be offered. */
    static final int MIN_POSITION = 5;
    /** Upward scroll steps in a row that bring the bar. */
    static final int STEPS = 2;

    final NewsLiveBlogFragment fragment;

    LiveBlogScrollListener(NewsLiveBlogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (fragment.isFinish() || dy == 0) {
            return;
        }
        int first = firstVisible(recyclerView);
        if (first <= 0) {
            fragment.hideBack(150);
            return;
        }
        if (dy > 0) {
            fragment.startBack = 0;
            fragment.hideBack(150);
        } else if (first >= MIN_POSITION && ++fragment.startBack >= STEPS) {
            fragment.showBack(300);
            fragment.hideBackDelay();
        }
    }

    private static int firstVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        return 0;
    }
}
