package com.cmcm.onews.fragment;

/**
 * Progress of the page a NewsWebViewFragment loads: the highest raw progress the web view
 * reported, the value the bar shows (it never goes back) and whether loading is done.
 */
class ProgressStatus {
    final NewsWebViewFragment fragment;
    int rawProgress;
    int displayedProgress;
    boolean done;

    ProgressStatus(NewsWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /** A new load: nothing reported, nothing shown. */
    void start() {
        rawProgress = 0;
        displayedProgress = 0;
        done = false;
    }

    /** The bar reached its end; later progress reports do not show it again. */
    void finish() {
        done = true;
    }
}
