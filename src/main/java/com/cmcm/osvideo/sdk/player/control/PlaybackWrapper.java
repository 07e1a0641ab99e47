package com.cmcm.osvideo.sdk.player.control;

public class PlaybackWrapper {
    private PlaybackActions playback;

    public PlaybackWrapper() {
    }

    /**
     * Unlike hide and setVisibility, this and show need addListener called with a non-null target
     * first.
     */
    public boolean isShowing() {
        return playback.isPlaying();
    }

    public void show() {
        playback.play();
    }

    /**
     * Hide through the target if one is available.
     *
     * No errors if target playback is null.
     */
    public void hide() {
        if (playback != null) {
            playback.pause();
        }
    }

    public void setVisibility(int progress) {
        if (playback != null) {
            playback.seekTo(progress);
        }
    }

    /**
     * Null is accepted here. Hide and setVisibility then do nothing.
     */
    public void addListener(PlaybackActions playback) {
        this.playback = playback;
    }
}
