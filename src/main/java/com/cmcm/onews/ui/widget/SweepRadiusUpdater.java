/*
 * Animation listener for the sweep animator's second animator: it writes each value into the
 * pose's targetY and does not invalidate the view.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;

class SweepRadiusUpdater implements ValueAnimator.AnimatorUpdateListener {

    final LoadingSweepAnimator owner;

    final NrLoadingView view;
    final LoadingViewPose item;

    SweepRadiusUpdater(LoadingSweepAnimator loadingsweepanimator, NrLoadingView loadingview, LoadingViewPose loadingviewpose)
    {
        owner = loadingsweepanimator;
        view = loadingview;
        item = loadingviewpose;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
        item.targetY = f;
    }
}
