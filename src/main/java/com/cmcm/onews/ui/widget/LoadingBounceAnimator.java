/*
 * Uses the same three-animator scheme as the arc animator, but both angles sweep only from -90 to
 * 90 degrees, so a pose covers half an arc per cycle. The view's leadDot eases in and out while
 * every other pose uses a mild overshoot. The offset listener invalidates the view on each frame,
 * and no end listener restarts anything.
 */
package com.cmcm.onews.ui.widget;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class LoadingBounceAnimator {
    final NrLoadingView view;
    private ValueAnimator angleAnimator;
    private ValueAnimator moveAnimator;
    private ValueAnimator offsetAnimator;

    public LoadingBounceAnimator(NrLoadingView loadingview)
    {
        view = loadingview;
    }

    /**
     * Each call overwrites the animator references; i delays only the offset animator, in
     * milliseconds.
     */
    public void start(LoadingViewPose poseview, int i)
    {
        angleAnimator = new ValueAnimator();
        angleAnimator.setFloatValues(new float[] {
                -90F, 0.0F, 90F
        });
        angleAnimator.setDuration(view.cycleDuration);
        // the leading dot moves smoothly, the others overshoot a little
        if (poseview == view.leadDot)
        {
            angleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else
        {
            // A tension of 0.5 lets the angle run slightly past 90 degrees before it settles.
            angleAnimator.setInterpolator(new OvershootInterpolator(0.5F));
        }
        angleAnimator.addUpdateListener(new BounceAngleUpdater(this,poseview));

        moveAnimator = new ValueAnimator();
        moveAnimator.setDuration(view.cycleDuration);
        if (poseview == view.leadDot)
        {
            moveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        } else
        {
            moveAnimator.setInterpolator(new OvershootInterpolator(0.5F));
        }
        // Across -90 to 90 degrees the cosine goes 0, 1, 0, so originY leaves the centre, reaches
        // centre plus height, and comes back.
        moveAnimator.setFloatValues(new float[] {
                -90F, 0.0F, 90F
        });
        moveAnimator.addUpdateListener(new BounceXUpdater(this,poseview));

        offsetAnimator = new ValueAnimator();
        offsetAnimator.setDuration(view.bounceDuration);
        if (poseview == view.leadDot)
        {
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
        } else
        {
            offsetAnimator.setInterpolator(new DecelerateInterpolator());
        }
        offsetAnimator.setStartDelay(i);
        // The bounce goes from currentY to pivotY and back, using values captured at this call.
        offsetAnimator.setFloatValues(new float[] {
                poseview.currentY, poseview.pivotY, poseview.currentY
        });
        offsetAnimator.addUpdateListener(new BounceOffsetUpdater(this,poseview));

        angleAnimator.start();
        moveAnimator.start();
        offsetAnimator.start();
    }

    /**
     * The null checks allow this to be called before start.
     */
    public void cancelAnimations()
    {
        if (angleAnimator != null)
        {
            angleAnimator.cancel();
        }
        if (moveAnimator != null)
        {
            moveAnimator.cancel();
        }
        if (offsetAnimator != null)
        {
            offsetAnimator.cancel();
        }
    }
}
