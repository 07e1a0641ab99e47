/*
 * Runnable that asks the related-items adapter to refresh its rows, and does nothing while
 * ralateAdapter is null.
 */
package com.cmcm.onews.fragment;

class NewsOnePageDetailFragment$23 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$23(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.ralateAdapter != null) {
            this.fragment.ralateAdapter.notifyDataSetChanged();
        }
    }
}
