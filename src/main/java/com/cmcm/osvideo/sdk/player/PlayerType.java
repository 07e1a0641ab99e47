/*
 * Kinds of player that PlayerManager can create, one for each player class it builds.
 */
package com.cmcm.osvideo.sdk.player;

public enum PlayerType {
    YoutubeNative,         // 用Youtube的Native播放器播放
    Youtube,               // 用Youtube播放器播放
    Facebook               // 用Facebook播放器播放
}
