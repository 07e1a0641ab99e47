/*
 * Names the three panel layouts a player can be in: small, detail and full screen.
 */
package com.cmcm.osvideo.sdk.player.control;

/**
 * Player mode.
 */
public enum PanelMode {
    SMALL_PANEL,
    DETAIL,
    FULL_SCREEN
}
