/*
 * Animation listener that maps an animated angle to a vertical position: the cosine of the angle,
 * scaled by the pose's height, is added to the centre of the view.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;

class BounceXUpdater implements ValueAnimator.AnimatorUpdateListener {

    final LoadingBounceAnimator owner;

    final LoadingViewPose item;

    BounceXUpdater(LoadingBounceAnimator loadingbounceanimator, LoadingViewPose loadingviewpose)
    {
        owner = loadingbounceanimator;
        item = loadingviewpose;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        double d = (double)item.height * Math.cos(Math.toRadians(((Float)valueanimator.getAnimatedValue()).floatValue()));
        // Example: with height 8 and viewSize 40, 0 degrees gives 8 + 20 = 28, and plus or minus
        // 90 degrees gives about 20.
        item.originY = (float)d + owner.view.viewSize / 2.0F;
    }
}
