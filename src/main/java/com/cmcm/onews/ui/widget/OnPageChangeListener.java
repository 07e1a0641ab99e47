package com.cmcm.onews.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * Hears the page changes of a CmViewPager: scroll progress, the page selected, and the scroll
 * state (0 idle, 1 dragging, 2 settling).
 */
public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
}
