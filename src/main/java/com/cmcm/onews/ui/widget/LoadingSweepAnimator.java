/*
 * Maps a progress fraction onto a pose rather than playing in real time. The constructor builds
 * two 5000 ms linear animators and does not start them. setProgress seeks both animators to the
 * matching play time, and their listeners then set originY and targetY and invalidate the view.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class LoadingSweepAnimator {

    final NrLoadingView view;
    LoadingViewPose item;
    private ValueAnimator xAnimator;
    private ValueAnimator radiusAnimator;

    public LoadingSweepAnimator(NrLoadingView loadingview, LoadingViewPose loadingviewpose)
    {
    	this.view = loadingview;
        item = loadingviewpose;
        xAnimator = new ValueAnimator();
        xAnimator.setInterpolator(new LinearInterpolator());
        // Runs from 1.4 dot radii to the view centre; SweepXUpdater writes this value into
        // originY.
        xAnimator.setFloatValues(new float[] {
               loadingview.dotRadius * 1.4F, loadingview.viewSize / 2.0F
        });
        xAnimator.setDuration(5000L);
        xAnimator.addUpdateListener(new SweepXUpdater(this,loadingview,loadingviewpose));

        radiusAnimator = new ValueAnimator();
        radiusAnimator.setDuration(5000L);
        radiusAnimator.setInterpolator(new LinearInterpolator());
        // Runs from 1.4 dot radii to the pose's currentY, which is read once here.
        radiusAnimator.setFloatValues(new float[] {
                loadingview.dotRadius * 1.4F, loadingviewpose.currentY
        });
        radiusAnimator.addUpdateListener(new SweepRadiusUpdater(this,loadingview,loadingviewpose));
    }


    // moves both animations to the given fraction of their run
    public void setProgress(float f1)
    {
        // originX is pinned to currentX because neither animator changes it.
        item.originX = item.currentX;
        // Example: a fraction of 0.5 seeks to 2500 ms, halfway between each start and end value;
        // the fraction is not clamped here.
        xAnimator.setCurrentPlayTime((long)(5000F * f1));
        radiusAnimator.setCurrentPlayTime((long)(5000F * f1));
    }

}
