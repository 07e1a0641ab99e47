/*
 * Callbacks that a news lock item view uses to report taps, retries, explore and its report
 * position.
 */
package com.cmcm.onews.ui.widget;

import com.cmcm.onews.model.NewsItem;

public interface NewsLockCallback {

    void onRetry();

    void onNewsClicked(NewsItem item);

    void onExplore();

    void onPreviousTapped();

    void onNextTapped();

    int getReportPosition();
}
