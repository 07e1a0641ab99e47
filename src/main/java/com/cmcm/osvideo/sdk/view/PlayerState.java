/*
 * Display states of the player, between small inline player, detail view and hidden.
 */
package com.cmcm.osvideo.sdk.view;

public enum PlayerState {
    SMALL_PLAYER,

    SMALL_PLAYER_ENTER,
    DETAIL_PLAYER,
    DETAIL_RELATED_VIDEO,
    DETAIL_PLAYER_ENTER,
    GONE,
}
