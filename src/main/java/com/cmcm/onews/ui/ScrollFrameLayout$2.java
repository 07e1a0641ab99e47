package com.cmcm.onews.ui;

import android.animation.ValueAnimator;
import android.view.View;

class ScrollFrameLayout$2 implements ValueAnimator.AnimatorUpdateListener {
    final ScrollFrameLayout layout;
    final View child;
    final int targetTop;

    ScrollFrameLayout$2(ScrollFrameLayout scrollframelayout, View view, int i) {
        layout = scrollframelayout;
        child = view;
        targetTop = i;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        // The float is truncated to int for the new top, so -0.7 becomes 0.
        child.offsetTopAndBottom((int) animatedValue - child.getTop());
        // Fires when the value reaches targetTop, normally the final frame. It passes
        // mScrollingDown as it reads at that moment.
        if (animatedValue == targetTop && layout.mCallback != null) {
            layout.mCallback.setFullScreen(layout.mScrollingDown);
        }
    }
}
