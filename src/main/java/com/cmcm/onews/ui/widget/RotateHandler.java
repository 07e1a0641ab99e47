/*
 * A handler that redraws a FrameRotateAnimationView while that view's running flag is true.
 * Messages arriving while the flag is false are dropped, skipping even the base handling.
 */
package com.cmcm.onews.ui.widget;

import android.os.Handler;
import android.os.Message;

class RotateHandler extends Handler {
    final FrameRotateAnimationView animationView;

    RotateHandler(FrameRotateAnimationView rotateView) {
        animationView = rotateView;
    }

    @Override
    public void handleMessage(Message message) {
        if (animationView.running) {
            switch (message.what) {
                case -889537735:
                    animationView.invalidate();
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }
    }
}
