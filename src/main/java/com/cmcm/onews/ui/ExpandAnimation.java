/*
 * Animates a view's height between two values while capping the ExpandableTextView's text at that
 * height minus its extra height, so the text and its container grow or shrink together.
 */
package com.cmcm.onews.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {
    private final int mStartHeight;
    private final int mEndHeight;
    private final View mTarget;
    final ExpandableTextView expandableView;

    public ExpandAnimation(ExpandableTextView expandableView, View targetView, int startHeight,
            int endHeight) {
        this.expandableView = expandableView;
        mTarget = targetView;
        mStartHeight = startHeight;
        mEndHeight = endHeight;
        // The duration is read once here; later changes to animationDuration do not affect this
        // instance.
        setDuration(expandableView.animationDuration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: with start 100, end 300 and interpolatedTime 0.5 the height is
        // 200, and the text max height becomes 200 minus extraHeight.
        int newHeight = (int) ((mEndHeight - mStartHeight) * interpolatedTime + mStartHeight);
        int expandedMaxHeight = newHeight - expandableView.extraHeight;
        expandableView.textView.setMaxHeight(expandedMaxHeight);
        mTarget.getLayoutParams().height = newHeight;
        mTarget.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
