/*
 * Animation listener that turns an animated angle in degrees into a horizontal position for one
 * pose, using a sine scaled by the pose's width and offset from its current x.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;

class BounceAngleUpdater implements ValueAnimator.AnimatorUpdateListener {

    final LoadingBounceAnimator owner;

    final LoadingViewPose item;

    BounceAngleUpdater(LoadingBounceAnimator loadingbounceanimator, LoadingViewPose loadingviewpose)
    {
        owner = loadingbounceanimator;
        item = loadingviewpose;
    }

    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        float f1 = ((Float)valueanimator.getAnimatedValue()).floatValue();
        float width = item.width;
        double d = Math.sin(Math.toRadians(f1)) * width;
        // Example: at 90 degrees with width 10 and currentX 5, originX = 10 + (10 + 5) = 25; at
        // -90 it is 10 + (-10 + 5) = 5.
        item.originX = width + ((float)d + item.currentX);
    }
}
