/*
 * Playback states for two player families, each tagged with a package-private int code.
 * YouTube-prefixed codes are -1, 0, 1, 2, 3, 5 and 6, and Facebook-prefixed codes run from 10 to
 * 15; nothing here looks a state up by its code.
 */
package com.cmcm.osvideo.sdk.player.model;

/**
 * 播放状态
 */
public enum PlayerState {

    YOUTUBE_PLAYER_STATE_UNSTARTED(-1), YOUTUBE_PLAYER_STATE_ENDED(0), YOUTUBE_PLAYER_STATE_PLAYING(
            1), YOUTUBE_PLAYER_STATE_PAUSED(2), YOUTUBE_PLAYER_STATE_BUFFERING(
            3), YOUTUBE_PLAYER_STATE_CUED(5), YOUTUBE_PLAYER_STATE_FIRSTFRAME(
            6), FACEBOOK_PLAYER_STATE_IDEL(10), FACEBOOK_PLAYER_STATE_PLAYING(
            11), FACEBOOK_PLAYER_STATE_PAUSE(12), FACEBOOK_PLAYER_STATE_BUFFER(
            13), FACEBOOK_PLAYER_STATE_ENDED(14), FACEBOOK_PLAYER_STATE_FIRSTFRAME(
            15);
    int code;

    private PlayerState(int code) {
        this.code = code;
    }
}
