package com.cmcm.onews.ui.widget;

/**
 * Told by CmPullToFreshView when a refresh has ended and its header is gone again.
 */
public interface OnPullFinishListener {
    void onPullFinish();
}
