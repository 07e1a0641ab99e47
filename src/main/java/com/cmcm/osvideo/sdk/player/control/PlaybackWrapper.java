package com.cmcm.osvideo.sdk.player.control;

public class PlaybackWrapper {
    private PlaybackActions playback;

    public PlaybackWrapper() {
    }

    /**
     * Unlike pause and seekTo, this and play need setPlayback called with a non-null target first.
     */
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    public void play() {
        playback.play();
    }

    /**
     * Pause playback if target playback is available.
     *
     * No errors if target playback is null.
     */
    public void pause() {
        if (playback != null) {
            playback.pause();
        }
    }

    public void seekTo(int progress) {
        if (playback != null) {
            playback.seekTo(progress);
        }
    }

    /**
     * Null is accepted here. Pause and seekTo then do nothing.
     */
    public void setPlayback(PlaybackActions playback) {
        this.playback = playback;
    }
}
