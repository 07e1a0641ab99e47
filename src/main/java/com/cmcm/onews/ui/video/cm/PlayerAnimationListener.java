package com.cmcm.onews.ui.video.cm;

import android.view.animation.Animation;

/**
 * An animation listener of a player's controls; the player overrides the steps it acts on, such
 * as hiding the controls at the end of their fade.
 */
public class PlayerAnimationListener implements Animation.AnimationListener {

    final SuperVideoPlayer player;

    public PlayerAnimationListener(SuperVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
