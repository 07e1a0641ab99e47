/*
 * Small control panel for the Facebook player. Its play button toggles playback based on the
 * holder's player state, and its bottom bar follows the visibility of the other controls.
 */
package com.cmcm.osvideo.sdk.player.facebookplayer;

import android.content.Context;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.panel.SmallPanel;

public class FaceBookPlayButton extends SmallPanel {
    public FaceBookPlayButton(Context context) {
        super(context);
    }

    @Override
    protected void setControlsVisible(boolean isVisible) {
        super.setControlsVisible(isVisible);
        this.setViewVisible(bottomBar, isVisible);
    }

    @Override
    protected void togglePlayback() {
        if (holder != null) {
            // Idle or paused starts playback, and playing stops it; any other state, or a null
            // holder, leaves everything unchanged.
            if (holder.getPlayerState() == PlayerState.FACEBOOK_PLAYER_STATE_IDEL
                    || holder.getPlayerState() == PlayerState.FACEBOOK_PLAYER_STATE_PAUSE) {
                playButton.setBackgroundResource(R.drawable.osv_a);
                holder.onPlay();
            } else if (holder.getPlayerState() == PlayerState.FACEBOOK_PLAYER_STATE_PLAYING) {
                playButton.setBackgroundResource(R.drawable.osv_b);
                holder.onStop();
                // Pending what-8 messages on the shared player handler are dropped so none fire
                // after stopping.
                PlayerManager.getPlayerHandler().removeMessages(8);
            }
        }
    }
}
