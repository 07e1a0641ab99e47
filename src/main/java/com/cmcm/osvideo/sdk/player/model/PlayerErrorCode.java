/*
 * Player error constants, each paired with a numeric code held in the public code field; nothing
 * here maps a number back to its constant.
 */
package com.cmcm.osvideo.sdk.player.model;

/**
 * @Description: 错误码
 */
public enum PlayerErrorCode {
    YOUTUBE_PLAYER_ERROR_INVALID(2), YOUTUBE_PLAYER_ERROR_NOTFIND(100), YOUTUBE_PLAYER_ERROR_NOTALLOW(
            101), YOUTUBE_PLAYER_ERROR_LIKENOTALLOW(150),
            /* NO_NETWORK */
    YOUTUBE_PLAYER_ERROR_NONETWORK(
            200), YOUTUBE_PLAYER_EOORO_VIDOEMUTED(201);

    public int code;

    private PlayerErrorCode(int code) {
        this.code = code;
    }
}
