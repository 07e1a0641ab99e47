/*
 * Runnable that selects the comments list row one past the comments start position, so a start of
 * 4 selects row 5.
 */
package com.cmcm.onews.fragment;

class NewsOnePageDetailFragment$11 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$11(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.commentsListView.setSelection(this.fragment.commentsListView.getCommentsStartPosition() + 1);
    }
}
