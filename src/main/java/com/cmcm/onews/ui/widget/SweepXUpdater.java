/*
 * Animation listener that writes each animated value into the pose's originY and then invalidates
 * the owning sweep animator's view, so every seek made by setProgress is followed by a redraw.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;

class SweepXUpdater implements ValueAnimator.AnimatorUpdateListener {

    final LoadingSweepAnimator owner;
    final NrLoadingView view;

    final LoadingViewPose item;

    SweepXUpdater(LoadingSweepAnimator loadingsweepanimator, NrLoadingView loadingview, LoadingViewPose loadingviewpose)
    {
        owner = loadingsweepanimator;
        view = loadingview;
        item = loadingviewpose;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
        item.originY = f;
        owner.view.invalidate();
    }
}
