/*
 * Drives a fixed-step repeating animation: animate() picks a signed step from start and end, calls
 * onStart, and runs the first frame at once; later frames are posted every STEP_DELAY ms until
 * shouldContinue() returns false or stop() is called.
 */
package com.cmcm.onews.ui.widget;

public class RepeatAnimator {

  private static int DEFAULT_SPEED = 7;
  static int MESSAGE_ANIMATE = 0x100;
  static int STEP_DELAY = 16;

  private int startPosition;
  private int endPosition;
  private int speed = DEFAULT_SPEED;

  boolean running = false;

  int step;
  AnimationListener animateListener;
  AnimationHandler handler = new AnimationHandler();

  private RepeatAnimator() {

  }

  static RepeatAnimator create() {
    return new RepeatAnimator();
  }

  /**
   * A listener is required because animate() calls it without a null check.
   */
  RepeatAnimator setAnimateListener(AnimationListener as) {
    if (as == null) {
      throw new IllegalArgumentException("onAnimateListener can not be null");
    }
    this.animateListener = as;
    return this;
  }

  void animate(int startPos, int endPos) {
    running = true;
    this.startPosition = startPos;
    this.endPosition = endPos;
    step = speed;
    // Example with speed 7: 0 to 100 gives step 7, 100 to 0 gives step -7; equal positions report
    // finish without onStart or any frame.
    if (endPosition > startPosition) {
      step = Math.abs(speed);
    } else if (endPosition < startPosition) {
      step = -Math.abs(speed);
    } else {
      running = false;
      animateListener.onFinish();
      return;
    }
    animateListener.onStart();
    // run
    new AnimationStepRunnable(this).run();
  }

  void stop() {
    this.running = false;
  }

  public void setSpeed(int speed) {
    // Zero or negative speeds fall back to the default of 7.
    if (speed <= 0) {
      this.speed = DEFAULT_SPEED;
    } else {
      this.speed = speed;
    }
  }
}
