/*
 * Sits between one BasePlayer and one SmallPanel view. attachPlayer picks a Facebook or YouTube
 * panel by player type, shows it with this object and puts it into its buffering state. Most
 * public methods forward a single call to the panel. The overridden callbacks pass user actions
 * back to the player or read its state. Mode switches change the shared panel-mode state in
 * PlayerComponents and may drop messages from PlayerManager's handler. attachPlayer must run
 * before nearly every other call, and release clears both references.
 */
package com.cmcm.osvideo.sdk.player.panel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.PlayerType;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.base.BasePlayItem;
import com.cmcm.osvideo.sdk.player.base.BasePlayer;
import com.cmcm.osvideo.sdk.player.base.OSBasePlayView;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.player.facebookplayer.FaceBookPlayButton;
import com.cmcm.osvideo.sdk.player.youtubeplayer.YoutubeControlView;

/**
 * 一个Controller的外观
 */
public class PlayerControlPanel extends PlayerPanel implements PlayerApi {
    /**
     * The panel view chosen in attachPlayer; it is null before the first attachPlayer and after
     * release.
     */
    private SmallPanel playItem;
    private BasePlayer player;

    PlayerControlPanel(Context context) {
        super(context);
    }

    /* ---------------------------------------YoutubeControlView的引入-------------------------------------------------*/
    public void setVolume(float volume) {
        // Each of these three setters passes its float unchanged to one panel method, and no range
        // is checked here.
        playItem.updateProgress(volume);
    }

    public void setBrightness(float brightness) {
        playItem.setDuration(brightness);
    }

    public void setPlaybackRate(float rate) {
        playItem.onTimeChanged(rate);
    }

    public SmallPanel getPlayItem() {
        return playItem;
    }

    public void enterDetail() {
        // Controls are hidden while the shared mode switches to DETAIL and shown again afterwards.
        playItem.setControlsVisible(false);
        setPanelMode(PanelMode.DETAIL);
        playItem.setControlsVisible(true);
        // In fullscreen or muted mode, controls are forced visible and pending handler messages
        // with what 8 are dropped. PlayerManager.onPlayerStart is then called only when the player
        // is unmuted and not in the YouTube paused state.
        if (player.isFullscreen() || player.isMuted()) {
            playItem.showControls();
            PlayerManager.getPlayerHandler().removeMessages(8);
            if (!player.isMuted()
                    && getPlayerState() != PlayerState.YOUTUBE_PLAYER_STATE_PAUSED)
                PlayerManager.onPlayerStart();
        }

    }

    public void switchToSmallPanel() {
        // Follows the same sequence as enterDetail, but first cancels any pending fade-in and
        // refreshes the panel info after the mode change.
        playItem.cancelFadeIn();
        playItem.setControlsVisible(false);
        setPanelMode(PanelMode.SMALL_PANEL);
        playItem.setControlsVisible(true);
        playItem.refreshInfo();
        if (player.isFullscreen() || player.isMuted()) {
            playItem.showControls();
            // The handler can be null on this path; when it is, message removal is skipped.
            if (PlayerManager.getPlayerHandler() != null) {
                PlayerManager.getPlayerHandler().removeMessages(8);
            }

            if (!player.isMuted()
                    && getPlayerState() != PlayerState.YOUTUBE_PLAYER_STATE_PAUSED) {
                PlayerManager.onPlayerStart();
            }
        }

    }

    private void setPanelMode(PanelMode panelMode) {
        // The mode lives in the PlayerComponents singleton, so every user of that singleton sees
        // the same current mode.
        PlayerComponents.getInstance().getPanelModeState().setMode(panelMode);

    }

    public void pausePlayback() {
        playItem.showControls();
    }

    public boolean isPlaying() {
        return playItem.isBuffering();
    }

    public void play() {
        playItem.refreshDuration();
    }

    public void hideControls() {
        playItem.scheduleRefresh();
    }

    public void pausePlayer() {
        // Only the panel is updated here: it shows controls and a paused play button, but the
        // player itself is not paused.
        playItem.showControls();
        playItem.updatePlayButton(PlayerState.YOUTUBE_PLAYER_STATE_PAUSED);

    }

    public void startPlayback() {
        playItem.onPlay();

    }

    public void resume() {
        playItem.onPause();
    }

    /**
     * Afterwards, most methods throw NullPointerException until attachPlayer runs again. Only
     * getPosition, getPlayerState and seekTo handle the null.
     */
    public void release() {
        playItem.release();
        playItem = null;
        player = null;
    }

    public void resetState() {
        playItem.updatePlayButton(null);
    }

    public void onScreenWake() {
        playItem.updatePlayButton(null);
        playItem.showCover();
    }

    public View getView() {
        return playItem.getRootView();
    }

    public void initPlayItem() {
        getPlayItem().onBuffering();

    }

    public void releasePlayItem() {
        getPlayItem().onBufferingEnd();

    }

    public void destroy() {
        playItem.refreshState();

    }

    public int getPosition() {
        // -1 means no panel is attached, so callers can tell it apart from a real progress
        // percentage.
        return playItem == null ? -1 : playItem.getProgressPercent();
    }

    public void setMuted(boolean navBarShowing) {
        playItem.exitFullScreen(navBarShowing);
    }

    public void restore() {
        playItem.detachViews();
    }

    public void attachPlayer(BasePlayer player) {
        this.player = player;
        // Facebook players get a FaceBookPlayButton. Every other type, including a null type, gets
        // a YoutubeControlView.
        if (player.getType() == PlayerType.Facebook) {
            playItem = new FaceBookPlayButton(context);
        } else {
            playItem = new YoutubeControlView(context);
        }
        // The panel is shown before initPlayItem, because initPlayItem reads it back through
        // getPlayItem.
        playItem.show(this);
        initPlayItem();
    }

    @Override
    public void onPlay() {
        // Players that are PlayerControllers get playWhenTimeout first, then every player gets
        // onPlayStart.
        if (player instanceof PlayerController) {
            ((PlayerController) player).playWhenTimeout();
        }
        player.onPlayStart();

    }

    @Override
    public void onStop() {
        player.onPlayStop();
    }

    @Override
    public void onPause() {
        // A pause event from the panel reaches the player as its onStart call.
        player.onStart();
    }


    @Override
    public void onProgress(int seekSec) {
        // The progress value is passed on unchanged as the player's seek position in seconds.
        player.onSeek(seekSec);
    }

    @Override
    public BasePlayItem getEntry() {
        return player.getPlayItem();
    }

    @Override
    public OSBasePlayView getPlayerView() {
        // The cast requires getPlayView to return an OSBasePlayView; any other View type throws
        // ClassCastException.
        return (OSBasePlayView) player.getPlayView();
    }

    @Override
    public FrameLayout getContainer() {
        return player.getContainer();
    }

    @Override
    public void setCurrentItem(FeedItem item) {
        player.setItem(item);
    }

    @Override
    public void playItem(FeedItem item) {
        player.updateItem(item);
    }

    @Override
    public void playDetailItem(FeedItem item) {
        player.bindItem(item);
    }

    @Override
    public PlayerState getPlayerState() {
        // Returns null instead of throwing once release has cleared the player.
        return player != null ? player.getPlayerState() : null;
    }

    @Override
    public void seekTo(float level) {
        // A player that is not a PlayerController, or a null player, ignores the seek.
        if (player instanceof PlayerController) {
            ((PlayerController) player).seekTo(level);
        }
    }

    @Override
    public boolean isReady() {
        // The attached player must be a PlayerController; otherwise this cast throws
        // ClassCastException.
        return ((PlayerController) player).isPanelReady();
    }


}
