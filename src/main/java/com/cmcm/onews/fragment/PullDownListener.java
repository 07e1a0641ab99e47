/*
 * Turns an UP pull of the pull-to-refresh view into pullLoadDown, which fetches newer items. Pulls
 * in any other direction are ignored.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.ui.widget.PullDirection;
import com.cmcm.onews.ui.widget.PullListener;

class PullDownListener implements PullListener {
    final NewsLiveBlogFragment fragment;

    PullDownListener(NewsLiveBlogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFresh(PullDirection mDirection, boolean mAutomatic) {
        if (mDirection == PullDirection.UP) {
            fragment.pullLoadDown();
        }
    }
}
