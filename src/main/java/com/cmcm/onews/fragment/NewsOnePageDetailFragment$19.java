/*
 * Runnable that calls the fragment's doBbcReport when run, with no checks of its own.
 */
package com.cmcm.onews.fragment;

class NewsOnePageDetailFragment$19 implements Runnable {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$19(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.doBbcReport();
    }
}
