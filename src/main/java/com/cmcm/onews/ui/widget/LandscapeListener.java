package com.cmcm.onews.ui.widget;

/**
 * Hears a video player turn to landscape (full screen) or back to portrait, and a tap on its error
 * view. The flag tells whether the player switched by itself (YouTube's own full-screen button),
 * in which case the activity's orientation need not be forced.
 */
public interface LandscapeListener {

    void onPortrait(boolean switchScreenMode);

    void onLandscape(boolean switchScreenMode);

    void onErrorViewClicked();
}
