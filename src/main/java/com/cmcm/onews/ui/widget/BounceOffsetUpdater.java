/*
 * Animation listener that copies each animated value into a pose's targetY and then invalidates
 * the owning animator's view, so every frame of the offset animation is redrawn.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;

class BounceOffsetUpdater implements ValueAnimator.AnimatorUpdateListener {

    final LoadingBounceAnimator owner;

    final LoadingViewPose item;

    BounceOffsetUpdater(LoadingBounceAnimator loadingbounceanimator, LoadingViewPose loadingviewpose)
    {
        owner = loadingbounceanimator;
        item = loadingviewpose;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f = ((Float)valueanimator.getAnimatedValue()).floatValue();
        item.targetY = f;
        owner.view.invalidate();
    }
}
