/*
 * Drives one pose of a loading view with three animators that are started together. One sweeps an
 * angle that moves the pose horizontally on a sine, and one sweeps an angle that moves it
 * vertically on a cosine about the view's centre. The third bounces the pose's targetY from
 * currentY to pivotY and back after a given delay. When that bounce ends while the view is still
 * running, a restart runnable is posted again on the view's handler. None of these listeners calls
 * invalidate on the view.
 */
package com.cmcm.onews.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class LoadingArcAnimator {

    /**
     * Loading view that supplies the durations, the size, the running flag, the handler and the
     * restart runnable.
     */
    final NrLoadingView view;
    private ValueAnimator angleAnimator;
    private ValueAnimator moveAnimator;
    private ValueAnimator offsetAnimator;

    public LoadingArcAnimator(NrLoadingView loadingview) {
        view = loadingview;
    }

    /**
     * Builds new animators on every call and overwrites the references to any earlier ones, so a
     * later cancelAnimations reaches only the newest set; i is the start delay in milliseconds for
     * the bounce alone.
     */
    public void start(final LoadingViewPose poseview,int i) {
        angleAnimator = new ValueAnimator();
        // The keyframes -90, 0, 90, 0, -90 swing the sine from -1 to 1 and back, so the pose moves
        // out and returns to its start within one cycle.
        angleAnimator.setFloatValues(new float[] {
                -90F, 0.0F, 90F, 0.0F, -90F
        });
        angleAnimator.setDuration(view.cycleDuration);
        angleAnimator.setInterpolator(new LinearInterpolator());
        angleAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener(){
            public void onAnimationUpdate(ValueAnimator valueanimator){
                float f1 = ((Float) valueanimator.getAnimatedValue()).floatValue();
                float width = poseview.width;
                double d = Math.sin(Math.toRadians(f1)) * width;
                // originX spans from currentX at -90 degrees to currentX + 2 * width at 90
                // degrees.
                poseview.originX = width + ((float) d + poseview.currentX);
            }
        });

        moveAnimator = new ValueAnimator();
        moveAnimator.setDuration(view.cycleDuration);
        moveAnimator.setInterpolator(new LinearInterpolator());
        // This is a full turn from -90 to 270 degrees, so the cosine runs 0, 1, 0, -1, 0 and
        // originY goes centre, centre + height, centre, centre - height, centre.
        moveAnimator.setFloatValues(new float[] {
            -90F, 0.0F, 90F, 180F, 270F
        });
        moveAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener(){
            public void onAnimationUpdate(ValueAnimator valueanimator){
            	float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
                double d = poseview.height * Math.cos(Math.toRadians(f));
                poseview.originY = (float)d + view.viewSize / 2.0F;
            }
        });

        offsetAnimator = new ValueAnimator();
        offsetAnimator.setDuration(view.bounceDuration);
        offsetAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Only this animator is delayed, so poses started with different delays move along the arc
        // together but bounce out of step.
        offsetAnimator.setStartDelay(i);
        // currentY and pivotY are read once, here; later changes to the pose do not alter these
        // keyframes.
        offsetAnimator.setFloatValues(new float[] {
                poseview.currentY, poseview.pivotY, poseview.currentY
        });
        offsetAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueanimator){
                float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
                poseview.targetY = f;
            }
        });

        offsetAnimator.addListener(new android.animation.Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animator) {
            }

            // schedules the next round while the view is still loading
            public void onAnimationEnd(Animator animator) {
                if (view.running) {
                    // Removing the runnable before posting it leaves at most one pending restart,
                    // even when the bounces of several poses end close together.
                    view.handler.removeCallbacks(view.restartRunnable);
                    view.handler.postDelayed(view.restartRunnable, 250L);
                }
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }

        });
        angleAnimator.start();
        moveAnimator.start();
        offsetAnimator.start();
    }

    /**
     * The null checks allow this to run before start. Cancelling a started offset animator also
     * reaches onAnimationEnd, so if view.running is still true a restart can be posted.
     */
    public void cancelAnimations() {
        if (angleAnimator != null) {
            angleAnimator.cancel();
        }
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
    }

}
