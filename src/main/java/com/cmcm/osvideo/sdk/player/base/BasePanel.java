package com.cmcm.osvideo.sdk.player.base;

import android.content.Context;

import com.cmcm.osvideo.sdk.player.panel.PlayerPanel;

/**
 * A player's control panel: shown over the video, it follows playback (playing, paused,
 * buffering) and is released with the player.
 */
public abstract class BasePanel extends PlayerPanel {

    /** Whether the controls are on screen. */
    protected boolean controlsShown = false;

    public BasePanel(Context context) {
        super(context);
    }

    /** Playback runs: the controls are shown. */
    protected abstract void onPlay();

    /** The controls are hidden. */
    protected abstract void onPause();

    /** The video loads: only the loading state is shown. */
    protected abstract void onBuffering();

    /** Loading has ended. */
    protected abstract void onBufferingEnd();

    /** The panel lets go of its player. */
    protected abstract void release();

    /** A running fade-in of the controls stops where it is. */
    protected abstract void cancelFadeIn();
}
