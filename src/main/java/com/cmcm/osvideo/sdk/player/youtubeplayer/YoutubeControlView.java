/*
 * Adapts SmallPanel to the YouTube player. The bottom bar follows the control visibility only
 * while the holder reports playing or paused and nothing is buffering. The play button drives the
 * holder according to its YouTube state, and its icon is switched before the call.
 */
package com.cmcm.osvideo.sdk.player.youtubeplayer;

import android.content.Context;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.panel.SmallPanel;

/**
 * 播放Youtube视频时需要改写为YouTube的控制面板
 *
 */
public class YoutubeControlView extends SmallPanel {

    public YoutubeControlView(Context context) {
        super(context);
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        super.setControlsVisible(visible);
        // In any other state, or while buffering, only the base class's visibility change applies
        // and the bottom bar keeps its current visibility.
        if (holder != null && holder.getPlayerState() != null && (holder.getPlayerState() == PlayerState.YOUTUBE_PLAYER_STATE_PLAYING || holder.getPlayerState() == PlayerState
                .YOUTUBE_PLAYER_STATE_PAUSED) && !this.buffering) {
            setViewVisible(this.bottomBar, visible);
        }
    }

    /**
     * 根据状态切换播放状态
     */
    @Override
    protected void togglePlayback() {
        if (holder != null) {
            if (holder.getPlayerState() == PlayerState.YOUTUBE_PLAYER_STATE_PAUSED || holder.getPlayerState() == PlayerState
                    .YOUTUBE_PLAYER_STATE_CUED || holder.getPlayerState() == PlayerState.YOUTUBE_PLAYER_STATE_UNSTARTED) {
                // The icon shows the action the next tap will take, so it becomes pause as
                // playback is started.
                playButton.setBackgroundResource(R.drawable.btn_pause);
                holder.onPlay();
            } else if (holder.getPlayerState() == PlayerState.YOUTUBE_PLAYER_STATE_PLAYING) {
                playButton.setBackgroundResource(R.drawable.btn_play);
                holder.onStop();
                PlayerManager.getPlayerHandler().removeMessages(8);
            }
        }
    }
}
