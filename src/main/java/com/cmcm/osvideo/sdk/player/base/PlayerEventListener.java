/*
 * Callbacks that a listener receives for play, progress, pause and stop.
 */
package com.cmcm.osvideo.sdk.player.base;

/**
 *动作回调
 *
 */
public interface PlayerEventListener {
    void onPlay();

    void onProgress(int progress);

    void onPause();

    void onStop();


}
