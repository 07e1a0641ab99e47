/*
 * Performs one animation frame: reports the animator's step to the listener, then either re-posts
 * itself through the animator's handler after STEP_DELAY milliseconds or stops the animator and
 * signals finish.
 */
package com.cmcm.onews.ui.widget;

import android.os.Message;

class AnimationStepRunnable implements Runnable {

    final RepeatAnimator animator;

    AnimationStepRunnable(RepeatAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        // A stop() between frames clears running, so a message already queued turns into a no-op
        // and onFinish is not called.
        if (animator.running) {
            prepareStep();
            animator.animateListener.onStep(animator.step);
            if (animator.animateListener.shouldContinue()) {
                scheduleNext();
            } else {
                animator.stop();
                animator.animateListener.onFinish();
            }
        }
    }

    private void prepareStep() {
    }

    private void scheduleNext() {
        Message message = animator.handler.obtainMessage();
        message.what = RepeatAnimator.MESSAGE_ANIMATE;
        message.obj = this;
        animator.handler.sendMessageDelayed(message, RepeatAnimator.STEP_DELAY);
    }
}
