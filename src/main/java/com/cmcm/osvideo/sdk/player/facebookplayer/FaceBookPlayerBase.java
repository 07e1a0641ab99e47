/*
 * Base for the Facebook player. It starts in the idle state with ready set, and forwards settings
 * and page loading to playView, which must be non-null whenever either helper runs.
 */
package com.cmcm.osvideo.sdk.player.facebookplayer;

import android.content.Context;

import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.panel.PlayerController;

public abstract class FaceBookPlayerBase extends PlayerController {
    protected PlayerState playerState;
    protected boolean ready;

    public FaceBookPlayerBase(Context context) {
        super(context);
        playerState = PlayerState.FACEBOOK_PLAYER_STATE_IDEL;
        ready = true;
    }

    protected void getStateComponent() {
        playView.initSettings();
    }

    /**
     * The url is ignored, and the page always comes from assets via loadPlayer(null).
     */
    protected void trackEvent(String url) {
        playView.loadPlayer(null);
    }
}
