/*
 * Bridge object exposed to page scripts; it only holds the player that created it.
 */
package com.cmcm.osvideo.sdk.player.facebookplayer;

import com.cmcm.osvideo.sdk.player.model.PlayerHelper;

public class FaceBookJsInterface extends PlayerHelper {
    final FaceBookPlayerBase owner;

    public FaceBookJsInterface(FaceBookPlayerBase controller) {
        this.owner = controller;
    }
}
