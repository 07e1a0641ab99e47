/*
 * Runs the Runnable carried by an animate-coded message on the handler's thread, ignoring other
 * messages and null payloads.
 */
package com.cmcm.onews.ui.widget;

import android.os.Handler;
import android.os.Message;

class AnimationHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        if (message.what == RepeatAnimator.MESSAGE_ANIMATE && message.obj != null) {
            ((Runnable) message.obj).run();
        }
    }
}
