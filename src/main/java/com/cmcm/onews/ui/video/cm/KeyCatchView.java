package com.cmcm.onews.ui.video.cm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The full-screen window of a video player. Back leaves the full screen: it asks the check,
 * which takes the player back, instead of going back in the app.
 */
public class KeyCatchView extends FrameLayout {

    private PlayableCheck playableCheck;

    public KeyCatchView(Context context) {
        super(context);
    }

    public KeyCatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayableCheck(PlayableCheck check) {
        this.playableCheck = check;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && playableCheck != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playableCheck.isPlayable();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
