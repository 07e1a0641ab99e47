package com.cmcm.onews.ui.widget;

/**
 * Told by CmPullToFreshView that a refresh starts.
 */
public interface PullListener {
    /**
     * @param direction        the end of the list the refresh is for
     * @param isFooterReleased true when the refresh runs because the header was released (by the
     *                         user or by an automatic refresh that asks for it), false for a
     *                         refresh the list started on its own to bring a shown list up to date
     */
    void onFresh(PullDirection direction, boolean isFooterReleased);
}
