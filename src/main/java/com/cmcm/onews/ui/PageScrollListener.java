/*
 * Callback for pager scroll progress, including whether horizontal offsets overlap.
 */
package com.cmcm.onews.ui;

public interface PageScrollListener {
    void onPageScrolled(int position, float positionOffset, boolean isXOffsetOverlaping);
}
