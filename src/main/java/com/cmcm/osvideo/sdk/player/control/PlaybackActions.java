/*
 * Minimal playback contract: start, pause, seek to a progress value and report playing state.
 */
package com.cmcm.osvideo.sdk.player.control;

public interface PlaybackActions {
    void play();
    void seekTo(int progress);
    void pause();
    boolean isPlaying();
}
