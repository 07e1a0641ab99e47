package com.cmcm.onews.ui;

import android.animation.Animator;

class ScrollFrameLayout$3 implements Animator.AnimatorListener {
    final ScrollFrameLayout layout;

    ScrollFrameLayout$3(ScrollFrameLayout scrollframelayout) {
        layout = scrollframelayout;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
    @Override
    public void onAnimationEnd(Animator animation) {
        // Moves the child's top back to 0 after the slide-out.
        layout.getChildAt(0).offsetTopAndBottom(-layout.getChildAt(0).getTop());
        if (layout.mCallback != null) {
            // mScrollingDown is read at animation end, not when the slide started.
            layout.mCallback.setFullScreen(layout.mScrollingDown);
        }
    }
    @Override
    public void onAnimationCancel(Animator animation) {
    }
    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
