package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager, which CmLockViewPager extends. NewsLockFragment puts a fixed-duration
 * scroller in the pager's mScroller, the scroller that runs the scroll after a swipe or a
 * setCurrentItem.
 */
public class CmViewPager extends ViewPager {
    public CmViewPager(Context context) {
        super(context);
    }

    public CmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
