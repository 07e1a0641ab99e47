/*
 * Facebook video player that shows the video in a web view page loaded from assets. Each loadVideo
 * call destroys any previous web view, builds a new one, applies its settings, loads the page and
 * attaches the script bridge; updateItem then puts that view and the control panel into the
 * container. Play state lives in playerState, which only setState and getLoaderComponent change.
 */
package com.cmcm.osvideo.sdk.player.facebookplayer;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.PlayerType;
import com.cmcm.osvideo.sdk.player.model.PlayerHelper;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.control.PanelMode;

public class FaceBookPlayer extends FaceBookPlayerBase {
    private PlayerHelper jsInterface;

    @Override
    protected void refreshProgress() {
        // Progress refresh calls clear() on the web view, which only runs the page's
        // getCurrentPosition script.
        playView.clear();
    }

    public FaceBookPlayer(Context context) {
        super(context);
    }

    /**
     * Only sets the state to playing and calls onStart3.
     */
    public void getLoaderComponent() {
        playerState = PlayerState.FACEBOOK_PLAYER_STATE_PLAYING;
        onStart3();
    }

    @Override
    public void seekTo(float f) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void bindPlayer(Object obj, Object holderItem) {
        logEvent("bindview");
        super.bindPlayer(obj, holderItem);
        initComponents();
        registerReceivers();
        requestAudioFocus();
        acquireWakeLock();
        onPlayStart();
        loading = true;
        lastRenderTime = System.currentTimeMillis();
        if (handler != null) {
            getHandler().sendEmptyMessage(2);
        }
    }

    @Override
    public void setMuted(boolean active) {
        super.setMuted(active);
        // ready is set back to true after any mute change, whatever the argument.
        ready = true;
    }

    @Override
    protected void loadVideo(FeedItem item) {
        logEvent("createView");
        resetPlayView();
        // resetPlayView leaves playView null, so this branch always runs and every load gets a
        // fresh web view.
        if (playView == null) {
            // 拦截所有触摸事件，不交给网页处理
            playView = new FaceBookPlayerWebView(context) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent motionEvent) {
                    return true;
                }
            };
        }
        playView.setNetworkAvailable(true);
        // Settings are applied before trackEvent loads the asset page, so the page loads with
        // JavaScript already enabled.
        getStateComponent();
        trackEvent(item.getCn());
        jsInterface = new FaceBookJsInterface(this);
        // Page scripts see the bridge as FacebookInterface; below API 17 addJsInterface skips it.
        playView.addJsInterface(jsInterface, "FacebookInterface");
    }

    private void resetPlayView() {
        if (playView != null) {
            // The view is removed from the full-screen container or from the normal one, depending
            // on the current panel mode.
            if (PlayerComponents.getInstance().getPanelModeState().getCurrentMode() == PanelMode.FULL_SCREEN) {
                fullContainer.removeView(playView);
            } else {
                container.removeView(playView);
            }
            WebView webView = playView.getWebView();
            // The inner web view's cache, history and find matches are cleared before destroy, and
            // the wrapper is emptied and dropped.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearMatches();
            webView.destroy();
            playView.removeAllViews();
            playView = null;
        }
    }

    @Override
    public void updateItem(FeedItem feedItem) {
        super.updateItem(feedItem);
        loadVideo(feedItem);
        container.removeAllViews();
        // The web view is added before the panel, so the panel draws on top of it.
        container.addView(playView);
        container.addView(panel.getView());
        onPlayStart();
    }

    @Override
    public void bindItem(FeedItem feedItem) {
    }

    @Override
    public PlayerType getType() {
        return PlayerType.Facebook;
    }

    @Override
    public PlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public void setState(PlayerState status) {
        this.playerState = status;
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public int getState() {
        return 75;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }
}
