package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lock-screen news pager: a swipe may go both ways, only to the page on the left (back), only
 * to the page on the right (on), or nowhere, as the pages set it (SwipeMode). Pages changed by
 * code are not limited.
 */
public class CmLockViewPager extends CmViewPager {
    private SwipeMode swipeMode = SwipeMode.all;
    private float downX;

    public CmLockViewPager(Context context) {
        super(context);
    }

    public CmLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMode(SwipeMode mode) {
        swipeMode = mode == null ? SwipeMode.all : mode;
    }

    public SwipeMode getSwipeMode() {
        return swipeMode;
    }

    /**
     * Whether the gesture so far moves the way the mode allows: a finger moving right brings the
     * page on the left, a finger moving left the page on the right.
     */
    private boolean isAllowed(MotionEvent ev) {
        if (swipeMode == SwipeMode.all) {
            return true;
        }
        if (swipeMode == SwipeMode.none) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (swipeMode == SwipeMode.left) {
                    return dx >= 0;
                }
                return dx <= 0;
            default:
                return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isAllowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isAllowed(ev) && super.onTouchEvent(ev);
    }
}
