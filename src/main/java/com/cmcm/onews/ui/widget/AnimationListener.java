/*
 * Callbacks driven by RepeatAnimator: start, each step's signed offset, a continue check, and
 * finish.
 */
package com.cmcm.onews.ui.widget;

public interface AnimationListener {

    void onStart();

    void onStep(int step);

    boolean shouldContinue();

    void onFinish();
}
