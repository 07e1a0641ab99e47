/*
 * Abstract base player that, when a network is present, binds into a container the caller
 * supplies. bindPlayer builds a PlayerControlPanel, loads the bound item, adds the play view and
 * the panel view, then creates the static PlayerHandler, which drives timeouts, progress and panel
 * actions through numbered messages. The play queue manager from PlayerComponents supplies the
 * next video, and its panel mode state tells small panel, detail and full screen apart. setMuted
 * tears down through unBindView and then drops the handler, while stop and resume work around the
 * timedOut flag. Subclasses supply refreshProgress, called on each handler tick, and seekTo.
 */
package com.cmcm.osvideo.sdk.player.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.base.BasePlayItem;
import com.cmcm.osvideo.sdk.player.base.BasePlayer;
import com.cmcm.osvideo.sdk.player.base.OSBasePlayView;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.player.control.PanelModeState;
import com.cmcm.osvideo.sdk.player.control.PlayQueueManager;
import com.cmcm.osvideo.sdk.player.model.PlayerHelper;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.SettingsManager;
import com.cmcm.osvideo.sdk.util.ThreadManager;

/**
 * Base player that places a play view and a PlayerControlPanel into a container, and drives
 * both through a PlayerHandler. The handler field is static, so createHandler in any controller
 * replaces it for all controllers.
 */
public abstract class PlayerController extends BasePlayer {
    protected static PlayerHandler handler;
    protected PlayerControlPanel panel;
    protected PlayerHelper playerInfo;
    /**
     * Current play item, taken from bindPlayer's second argument; setItem writes into it, so it
     * must be set before any setItem.
     */
    BasePlayItem playerState;

    protected FrameLayout container;
    protected FrameLayout fullContainer;
    protected OSBasePlayView playView;
    /**
     * Set by stop, cleared by resume; isMuted returns it.
     */
    protected boolean paused;
    /**
     * Set when a switch from wifi to mobile data finds the panel playing; unBindView clears it.
     */
    protected boolean needResume;
 
    /**
     * isPanelReady requires this to be true; unBindView sets it back to false.
     */
    protected boolean loading = false;
    /**
     * Set by the handler's timeout branch; isIdle returns it, and while it is true onPlayStart
     * restarts the handler's tick.
     */
    protected boolean loadingFinished = false;
    /**
     * Subtracted from getLoadCount in the handler's auto-load-more check; unBindView resets it to
     * 0.
     */
    protected int retryCount = 0;
    protected long lastShowTime = 0;
    /**
     * The handler's 30 s load timeout counts from here; onLoadStart, onPrepare, playWhenTimeout
     * and onPlayStart after a timeout set it to the current time.
     */
    protected long lastRenderTime = 0;//最近一次render时间
    /**
     * Set by stop while playing or by the handler timeout; playWhenTimeout reloads the video only
     * when it is set, then clears it.
     */
    protected boolean timedOut = false;
    /**
     * Set once the handler has asked the delegate for more items, so that request is sent at most
     * once per controller.
     */
    protected boolean autoLoadMore = false;

    /**
     * Snapshot of the player state taken by stop before the view is paused.
     */
    private PlayerState playerStateInfo;

    /** Videos played after the first, see updateItem. */
    private int loadCount = 0;

    public PlayerController(Context context) {
        super(context);
    }

    /**
     * Looked up on each call, so after PlayerComponents is released and rebuilt the new play queue
     * manager is used.
     */
    PlayQueueManager getStateComponent() {
        return PlayerComponents.getInstance().getPlayQueueManager();
    }

    PanelModeState getLoaderComponent() {
        return PlayerComponents.getInstance().getPanelModeState();
    }

    /**
     * Most handler messages and setMuted act only when this holds: loading set, and play view,
     * panel and the panel's play item all present.
     */
    protected boolean isPanelReady() {
        return loading && playView != null && panel != null && panel.getPlayItem() != null;
    }

    @Override
    public BasePlayItem getPlayItem() {
        return playerState;
    }

    @Override
    public View getView() {
        return getPlayView();
    }

    public OSBasePlayView getPlayView() {
        return playView;
    }

    @Override
    public FrameLayout getContainer() {
        return container;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // Clears paused, reloads the video if it timed out or was stopped while playing, then
        // resets the panel and removes a pending 8 so a scheduled panel resume does not fire
        // afterwards.
        paused = false;
        if (isPanelReady()) {
            playWhenTimeout();
        }

        if(panel != null) {
            panel.resetState();
            panel.pausePlayback();
        }

        if (getHandler() != null) {
            getHandler().removeMessages(8);
        }
    }

    @Override
    public void stop() {
        paused = true;
        if(playView != null){
            // timedOut is set only when the panel was playing, so the next resume reloads only a
            // video that was actually playing.
            if (panel != null && panel.isPlaying()) {
                timedOut = true;
            }
            playerStateInfo = getPlayerState();
            onPause();
            if (panel != null) {
                panel.pausePlayer();
                // The static handler may have been cleared by another controller.
                if (handler != null) {
                    handler.removeMessages(8);
                }
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void release() {
        // Unbinds views and clears the handler through setMuted while context is still set, then
        // drops the context.
        if (isPanelReady()) {
            setMuted(false);
        }
        context = null;
    }

    public void onStart3() {
        logEvent("onStart");
        // Removing before sending keeps a single 1 tick queued.
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
        onPlayStart();
    }

    public void onPause() {
        logEvent("onPause");
        onPlayStop();

    }

    @Override
    public void setVolume(int volume) {
        setVolume((float) volume);
    }

    @Override
    public void onStart() {
        // Reached from bindPlayer when there is no network; expects VideoSDKManager to hold a
        // player layout.
        VideoSDKManager.getInstance().getVideoPlayerLayout().exitFullscreen(context);
    }

    public void resetView() {
        resetPlayView();
        releasePlayView();
    }

    /**
     * Returns true only when auto play is on and the delegate has a next item; then that item
     * starts loading, the panel is destroyed and 2 is posted so the panel sets up its play item
     * again. The handler's case 64 uses a true result to skip replaying the current video.
     */
    protected boolean switchToSmallPanel() {
        boolean canPlayNextVideo = false;
        if (!SettingsManager.getInstance().isAutoPlayEnabled()) {
            return canPlayNextVideo;
        }
        // Null means the queue has no next video, and false is returned.
        FeedItem next = getStateComponent().getDelegate().createInfo(playerState);
        if (next != null) {
            onLoadStart(next);
            canPlayNextVideo = true;
            setItem(next);
            panel.destroy();
            // bindVideo gets playerState after setItem has already written next into it.
            getStateComponent().getDelegate().bindVideo(playerState);
            sendMessage(2);
        }
        return canPlayNextVideo;
    }

    @Override
    public void setItem(FeedItem item) {
        playerState.setItem(item);
    }

    @Override
    public boolean isActive() {
        return panel != null && (getPlayerState() == PlayerState.YOUTUBE_PLAYER_STATE_PLAYING || getPlayerState() == PlayerState.YOUTUBE_PLAYER_STATE_PAUSED || !panel.isPlaying());
    }

    @Override
    public boolean isIdle() {
        return loadingFinished;
    }

    /**
     * 3秒后发送消息8
     */
    @Override
    public void scheduleHideControls() {
        // Removing first keeps one pending 8 across repeated calls; when it fires, the handler
        // resumes the panel. With no handler nothing is scheduled.
        if (handler != null) {
            handler.removeMessages(8);
            sendMessageDelayed(8, 3000);
        }
    }

    @Override
    public Handler getHandler() {
        return handler;

    }

    @Override
    public void onLoadStart(FeedItem item) {
        // A pending 8 would resume the panel during the new load, so it is cancelled first.
        if (handler != null) {
            handler.removeMessages(8);
        }
        lastRenderTime = System.currentTimeMillis();

        resetPlayView();
        releasePlayView();
        if (panel != null) {
            // The panel's volume is set to 0 for the item that is starting to load.
            panel.setVolume(0f);
        }

    }

    @Override
    public void onPlayStart() {
        // After a timeout, 2 is posted and the 1 tick restarted with a fresh timeout clock before
        // playback starts; removing each first avoids duplicates.
        if (loadingFinished) {
            logEvent("show loading when finish");
            if (handler != null) {
                handler.removeMessages(2);
                sendMessage(2);
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
            lastRenderTime = System.currentTimeMillis();
        }

        if (playView != null) {
            playView.play();
            lastShowTime = System.currentTimeMillis();
        }
    }

    /**
     * Static, so messages go to whichever controller created the current handler, and are dropped
     * when there is none.
     */
    public static void sendMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void sendMessageDelayed(int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    @Override
    public void onPlayStop() {
        // Expects a play view; onPause, unBindView and stop reach this.
        playView.pause();
    }

    void resetPlayView() {
        playView.clear();
    }

    private void releasePlayView() {
        playView.release();
    }

    private void setVolume(float volume) {
        playView.seekTo(volume);
    }

    /**
     * at must be a FrameLayout, bt a BasePlayItem or null, and context an Activity, or the casts
     * throw; with no network nothing is bound and full screen is only exited.
     */
    @Override
    public void bindPlayer(Object at, Object bt) {


        if(!NetworkUtils.isNetworkConnected()){
            onStart();
        }else {
            fullContainer = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            this.container = (FrameLayout) at;
            playerState = (BasePlayItem) bt;

            panel = new PlayerControlPanel(context);
            panel.attachPlayer(this);


            if (playerState != null){
                loadVideo(playerState.getItem());
            }
            container.addView(playView);
            container.addView(panel.getView());

            logEvent("addView");
            // Created last, after the views are added, and it replaces a handler made by any other
            // controller.
            createHandler();
        }
    }

    @Override
    public void setMuted(boolean muted) {

        // muted is read only on API 19 outside full screen, where muting delays the unbind by 500
        // ms; otherwise the panel is restored and unbound at once. Messages are removed and the
        // shared handler cleared even when the panel is not ready.
        if (isPanelReady()) {
            if (getLoaderComponent().getCurrentMode() == PanelMode.FULL_SCREEN) {
                // 全屏时延迟解绑视图
                panel.setMuted(true);
                ThreadManager.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        unBindView();
                    }
                }, 550);
            } else {
                try {
                    panel.restore();
                    if (Build.VERSION.SDK_INT == 19 && muted) {
                        ThreadManager.postDelayed(0, new Runnable() {
                            @Override
                            public void run() {
                                unBindView();
                            }
                        }, 500);
                    } else {
                        unBindView();
                    }
                } catch (Exception e) {
                    logEvent(e.toString());
                }
            }

        }

        removeHandlerMessages();
        clearHandler();
    }

    final void unBindView() {
        logEvent("unBindView");
        // Pauses, empties the container, releases the panel, play view, wake lock, surface and
        // audio focus, unregisters receivers, then resets the per-binding fields so isPanelReady
        // returns false.
        onPause();
        container.removeAllViews();
        if(panel!=null){
            panel.release();
        }
        resetView();
        releaseWakeLock();
        releaseSurface();
        abandonAudioFocus();

        unregisterReceivers();

        // With panel null, handler messages that check isPanelReady do nothing.
        panel = null;
        loading = false;
        needResume = false;
        retryCount = 0;
        lastShowTime = 0;
        lastRenderTime = 0;
    }

    /**
     * 如果超时停止loading，则再次启动播放器.
     */
    public void playWhenTimeout() {
        // Runs only after a timeout, or after stop while playing. timedOut is cleared once the
        // video is reloaded, since loadVideo reads it.
        if (timedOut) {
            lastRenderTime = System.currentTimeMillis();

            // Expects the handler to exist; the 1 tick restarts with the fresh timeout clock set
            // just above.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);

            logEvent("play video and create webview when outtime");
            loadVideo(playerState.getItem());
            timedOut = false;
            // Views go back to the parent that matches the mode, the window decor view in full
            // screen or the original container otherwise; removing them first avoids adding a
            // child that already has a parent, which throws.
            if (getLoaderComponent().getCurrentMode() == PanelMode.FULL_SCREEN) {
                fullContainer.removeView(playView);
                fullContainer.removeView(panel.getView());
                fullContainer.addView(playView);
                fullContainer.addView(panel.getView());
            } else {
                container.removeAllViews();
                container.addView(playView);
                container.addView(panel.getView());
            }
        }
    }

    private void clearHandler() {
        handler = null;
    }

    private void removeHandlerMessages() {
        if (handler != null) {
            // Passing null removes every pending message and callback; setMuted does this before
            // dropping the handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void releaseSurface() {
        playView.clear();
    }

    public void logEvent(String msg) {
        Logger.log("samplayer", msg);
    }

    protected void initComponents() {
        // Only makes sure the PlayerComponents singleton exists.
        PlayerComponents.getInstance();
    }

    private void createHandler() {
        handler = new PlayerHandler(this);
    }

    /** The next video plays in the same view: it becomes the play item and starts loading. */
    @Override
    public void updateItem(FeedItem item) {
        loadCount++;
        setItem(item);
        onLoadStart(item);
    }

    /** How many videos this player went on to after the one it was bound with. */
    int getLoadCount() {
        return loadCount;
    }

    /** A video chosen in the panel becomes the play item. */
    @Override
    public void bindItem(FeedItem item) {
        setItem(item);
    }

    /** The page's player is ready: the load timeout counts from now. */
    @Override
    public void onPrepare() {
        lastRenderTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onScreenOn() {
        logEvent("screen on");
    }

    /** Playback stops with the screen. */
    @Override
    public void onScreenOff() {
        stop();
    }

    /** Back from the lock screen, a video stopped with the screen plays on. */
    @Override
    public void onUserPresent() {
        resume();
    }

    @Override
    public boolean isReady() {
        return isPanelReady();
    }

    @Override
    public boolean isFullscreen() {
        return getLoaderComponent().getCurrentMode() == PanelMode.FULL_SCREEN;
    }

    /** The player holds sound and picture while stopped by the user or the screen. */
    @Override
    public boolean isMuted() {
        // paused is true between stop and resume.
        return paused;
    }

    @Override
    public void onSeek(int seekSec) {
        if (playView != null) {
            playView.seekTo(seekSec);
        }
    }

    protected abstract void refreshProgress();

    public abstract void seekTo(float position);

    /**
     * Compares the current network type with currentState; per the log text, 1 is wifi and 2 to 4
     * are mobile data. Example: going from wifi to 4G (1 then 4) pauses the panel, sets needResume
     * if it was playing or pauses the view if not, and shows a warning. currentState changes only
     * while connected, so a drop and reconnect compares against the type before the drop.
     */
    @Override
    public void checkNetworkChange() {

        Context context = VideoSDKManager.getInstance().getActivity();
        int netType = NetworkUtils.getNetType(context);
        logEvent("currect netType is : " + netType + ". 5 is no net ,1 is wifi ,2 is 2G ,3 is 3G, 4 is 4G");

        if (NetworkUtils.isConnected(context)) {
            if (currentState == 1) {
                //原先是wifi 现在是移动网络
                if (netType == 4 || netType == 3 || netType == 2) {
                    if(panel.isPlaying()) {
                        needResume = true;
                    } else {
                        onPlayStop();
                    }
                    panel.pausePlayer();
                    Toast.makeText(context, context.getResources().getString(R.string.mobile_network_warning), Toast.LENGTH_LONG).show();
                }
            }
            currentState = netType;
        }
    }
}
