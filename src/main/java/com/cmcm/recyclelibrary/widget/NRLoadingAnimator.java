/*
 * Drives one dot's motion for NRLoadingView. start builds three ValueAnimators that write into a
 * shared LoadingState: horizontal and vertical position over the view's duration, and progress
 * over its cycle duration after a delay. The view draws each dot from that state. When the
 * progress animator ends while the view is still running, it posts the view's restartRunnable
 * after 250 ms, which restarts the whole loop. cancel stops all three animators.
 */
package com.cmcm.recyclelibrary.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class NRLoadingAnimator {

    private ValueAnimator yAnimator;

    private ValueAnimator pulseAnimator;

    private ValueAnimator xAnimator;
    final NRLoadingView view;

    public NRLoadingAnimator(NRLoadingView view) {
        this.view = view;
    }

    public void start(final LoadingState state, int delay) {

        xAnimator = new ValueAnimator();
        // The keyframes make the sine go -1, 0, 1, 0, -1, so x swings from baseX to baseX plus
        // twice the radius and back; e.g. with r 10 and baseX 100, x runs 100, 110, 120, 110, 100.
        xAnimator.setFloatValues(-90, 0, 90, 0, -90);
        xAnimator.setDuration(view.duration);
        xAnimator.setInterpolator(new LinearInterpolator());
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (float) animation.getAnimatedValue();
                float r = state.radius;
                double x = Math.sin(Math.toRadians(current)) * r;
                state.x = r + ((float) x + state.baseX);
            }
        });
        yAnimator = new ValueAnimator();
        yAnimator.setDuration(view.duration);
        yAnimator.setInterpolator(new LinearInterpolator());
        // The cosine goes 0, 1, 0, -1, 0, so y moves from the vertical centre to centre plus
        // amplitude, back, to centre minus amplitude, and back again.
        yAnimator.setFloatValues(-90, 0, 90, 180, 270);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                double y = state.amplitude * Math.cos(Math.toRadians(angle));
                // height is a float, so half of it keeps its fraction.
                state.y = (float) y + view.height / 2;
            }
        });

        pulseAnimator = new ValueAnimator();
        pulseAnimator.setDuration(view.cycleDuration);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Only this animator is delayed; the x and y animators start at once.
        pulseAnimator.setStartDelay(delay);
        // Progress rises from baseY to startY and returns; NRLoadingView draws it as the circle
        // radius.
        pulseAnimator.setFloatValues(state.baseY, state.startY, state.baseY);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float current = (float) animation.getAnimatedValue();
                state.progress = current;
            }
        });
        pulseAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.running) {
                    // Removing the callback first keeps at most one restart from this animator
                    // pending.
                    view.handler.removeCallbacks(view.restartRunnable);
                    view.handler.postDelayed(view.restartRunnable, 250);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        xAnimator.start();
        yAnimator.start();
        pulseAnimator.start();

    }

    /**
     * Each animator is checked for null because cancel may run before start has ever created them.
     */
    public void cancel() {
        if (xAnimator != null) {
            xAnimator.cancel();
        }
        if(yAnimator!=null) {
            yAnimator.cancel();
        }
        if(pulseAnimator!=null) {
            pulseAnimator.cancel();
        }
    }
}
