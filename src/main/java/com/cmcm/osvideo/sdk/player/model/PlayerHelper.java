/*
 * Declares no members; OSBasePlayView.addJsInterface takes it as a parameter type.
 */
package com.cmcm.osvideo.sdk.player.model;

public class PlayerHelper {
}
