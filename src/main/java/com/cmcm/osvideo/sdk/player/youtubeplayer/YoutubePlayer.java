/*
 * Plays YouTube videos in a YoutubePlayWebView and turns page events into panel updates and
 * reports. bindPlayer stores the PlayItem and sets up the view, receivers, audio focus and wake
 * lock. loadVideo creates the web view on first use or after a timeout, and otherwise cues and
 * plays in the existing one. Page callbacks come through an OSPlayerJSCallBack built with this
 * player, and the overrides here for state, play time, loaded fraction and errors update flags,
 * the panel and reports. startTimeMillis marks a watch span that state 6 opens and reportWatchTime
 * closes on stop or when the video is switched.
 */
package com.cmcm.osvideo.sdk.player.youtubeplayer;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.PlayerType;
import com.cmcm.osvideo.sdk.player.model.PlayItem;
import com.cmcm.osvideo.sdk.player.model.PlayerErrorCode;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.Item;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.util.Logger;

public class YoutubePlayer extends BaseYoutubePlayer {

    /**
     * Set in bindPlayer. Reports, seekTo, bindItem and getState read it, so bindPlayer must run
     * before any of them.
     */
    private PlayItem playItem;

    /** Callback object the page's script reports to. */
    private BaseYoutubePlayer.OSPlayerJSCallBack jsCallback;

    /** When the current watch span started, 0 when none runs. */
    private long startTimeMillis = 0L;

    /** Seconds played of the current video. */
    private float currentProgress = 0;

    /** Whether the page is loading a video, from its end (state 0) until it plays (state 6). */
    private boolean pageLoading = false;

    public YoutubePlayer(Context context) {
        super(context);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.Youtube;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void checkNetworkChange() {
        super.checkNetworkChange();
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * obj2 must be a PlayItem whose item is a ReportItem, or the casts throw. loading and message 2
     * come only after the view, receivers, audio focus, wake lock and reset are in place.
     */
    @Override
    public void bindPlayer(Object obj, Object obj2) {
        super.bindPlayer(obj, obj2);

        playItem = (PlayItem) obj2;

        //初始化播放界面
        initComponents();

        //注册广播
        registerReceivers();

        requestAudioFocus();

        //获取屏幕唤醒锁，保持播放不息屏
        acquireWakeLock();

        onPlayStart();

        loading = true;
        this.lastRenderTime = System.currentTimeMillis();
        if (handler != null) {
            this.getHandler().sendEmptyMessage(2);
        }

        // 上报v3 click
        V3Report.reportItemClick(playItem.getScenarioName(), playItem.getSource(), (Item)playItem.getItem());
    }

    @Override
    protected void loadVideo(FeedItem video) {
        String cn = video.getCn();

        logEvent("createyoutubeview");

        // There are three cases: with no web view yet one is created, a timed-out load gets a
        // fresh one, and otherwise the existing page cues the id from 0 seconds and plays it.
        if (webView == null) {
            logEvent("createyoutubefirstView");

            createWebView(cn);
        } else if (this.timedOut) {
            logEvent("createWebViewWhtnOutTime");
            createWebView(cn);
            container.removeView(webView);
        } else {
            this.webView.cueVideo(cn, 0.0f);
            this.webView.play();
        }
    }

    /**
     * 创建youtubeWebView
     */
    private void createWebView(String cn) {
        // The old view is removed from the container that matches the current panel mode. Its
        // cache, history and matches are then cleared, and it is destroyed before being dropped.
        if (webView != null) {
            if (PlayerComponents.getInstance().getPanelModeState().getCurrentMode() == PanelMode.FULL_SCREEN) {
                fullContainer.removeView(webView);
            } else {
                container.removeView(webView);
            }

            WebView youtubeWebView = webView.getWebView();
            youtubeWebView.clearCache(true);
            youtubeWebView.clearHistory();
            youtubeWebView.clearMatches();
            youtubeWebView.destroy();
            webView.clear();
            webView.removeAllViews();
            webView = null;
        }

        webView = new YoutubePlayWebView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent motionEvent) {
                // Swallows every touch, so the page's own controls never receive taps.
                return true;
            }
        };
        playView = webView;

        this.webView.setNetworkAvailable(true);
        getStateComponent();
        //创建JS调用原生接口类
        jsCallback = new BaseYoutubePlayer.OSPlayerJSCallBack(this);
        //将自己暴露给Js接口
        this.webView.addJsInterface(jsCallback, "OSPlayerInter");

        // A null cn falls back to a fixed video id.
        if (cn == null) {
            loadVideo("5A67zP0feEk");
        } else {
            loadVideo(cn);
        }
    }

    @Override
    public PlayerState getPlayerState() {
        return state;
    }

    @Override
    public void setState(PlayerState state) {
        this.state = state;
    }

    @Override
    public void onStateChange(int state2) {
        switch (state2) {
            // State 0 resets the per-video values: progress and render time go back to 0, auto
            // load-more is turned off and pageLoading is set, which lets seekTo re-cue from here.
            case 0:
                if (this.handler != null) {
                    getHandler().removeMessages(8);
                    getHandler().removeMessages(1);
                    getHandler().sendEmptyMessage(4096);
                    getHandler().sendEmptyMessage(64);
                }
                this.pageLoading = true;
                this.autoLoadMore = false;
                this.lastRenderTime = 0;
                currentProgress = 0;
                break;
            case 1:
                if (this.handler != null) {
                    getHandler().removeMessages(8);
                    getHandler().sendEmptyMessage(512);
                }
                break;
            case 5:
                needResume = false;
                break;
            case 6:
                if (this.handler != null) {
                    if (this.panel != null && this.panel.isPlaying()) {
                        // Message 4 is handled synchronously rather than queued, so it takes
                        // effect before message 512 is sent.
                        this.getHandler().handleMessage(this.getHandler().obtainMessage(4));
                    }
                    getHandler().sendEmptyMessage(512);
                }
                // needResume is used once: the first state 6 after it was set pauses playback and
                // clears it.
                if (this.needResume) {
                    this.needResume = false;
                    onPause();
                    if (this.handler != null) {
                        getHandler().removeMessages(8);
                    }
                    this.panel.pausePlayback();
                }
                // A watch span starts only when the player is not paused and the panel is ready.
                // Otherwise the player and panel are paused and no new span starts.
                if (!this.paused && this.isPanelReady()) {
                    this.startTimeMillis = System.currentTimeMillis();
                } else {
                    this.onPause();
                    if (this.panel != null) {
                        this.panel.pausePlayer();
                    }
                }

                // State 6 ends the loading phase and clears timedOut, so the next loadVideo reuses
                // this web view.
                this.pageLoading = false;
                this.timedOut = false;
                break;
            default:
                break;
        }
    }

    /**
     * The page reports the play time itself (currentPlayTime); each progress tick shows the
     * latest one on the panel.
     */
    @Override
    protected void refreshProgress() {
        // Shows currentProgress, which setPlayTime stores in whole seconds.
        if (isPanelReady()) {
            this.panel.setVolume(currentProgress);
        }
    }

    @Override
    protected void onQualityChange(String str) {
    }

    @Override
    protected void onError(int id) {
        // Only the muted error triggers unMute, but every error, that one included, is reported as
        // a play failure.
        if (id == PlayerErrorCode.YOUTUBE_PLAYER_EOORO_VIDOEMUTED.code) {
            this.webView.unMute();
            logEvent("unMute");
        }

        // debug模式显示播放错误码
        if (Logger.debugMode == 1) {
            Toast.makeText(this.context, "errorType is : " + id, Toast.LENGTH_SHORT).show();
        }

        //播放失败,上报infoc
        InfocReporter.reportPlayFail(playItem, id);
    }

    @Override
    protected void onExtra(String str) {
    }

    @Override
    protected void setVolume(float f) {
        if (isPanelReady()) {
            this.panel.setBrightness(f);
        }
    }

    @Override
    protected void setPlayTime(float time) {
        // The stored progress is cut to whole seconds, so 12.7 becomes 12.0, while the panel gets
        // the exact time below.
        currentProgress = (int) time;
        if (isPanelReady()) {
            this.panel.setVolume(time);
        }
    }

    @Override
    protected void setLoadedFraction(float f) {
        if (isPanelReady()) {
            this.panel.setPlaybackRate(f);
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();

        if (panel != null) {
            reportWatchTime();
        }
    }

    private void reportWatchTime() {
        // Nothing is reported without an open span. When a span was open, startTimeMillis is reset
        // to 0 even if the report conditions below fail.
        if (this.startTimeMillis != 0) {
            long currentTimeMillis = System.currentTimeMillis() - this.startTimeMillis;
            // Infoc gets at least 1 second for any positive span under one second, while V3 gets
            // the plain truncated seconds. So 400 ms gives 1 and 0, and 2500 ms gives 2 and 2.
            int duration = currentTimeMillis < 1000 && currentTimeMillis > 0 ? 1 : (int) (currentTimeMillis / 1000);
            // Reports go out only once the panel is no longer playing.
            if (playItem != null && this.panel != null && panel.getEntry() != null && !this.panel.isPlaying()) {
                // v3 watchtime上报
                if (isDetailRelatedVideo()) {
                    // Related videos on the detail page are reported under a fixed scenario string
                    // instead of the entry's scenario name.
                    V3Report.reportVideoDwell(playItem.getSource(), playItem.getItem(), (int) (currentTimeMillis / 1000), panel.getPosition(),
                            "0x001c1919");
                } else {
                    V3Report.reportVideoDwell(playItem.getSource(), playItem.getItem(), (int) (currentTimeMillis / 1000), panel.getPosition(),
                            panel.getEntry().getScenarioName());
                }

                // 上报infoc
                InfocReporter.reportPlayEnd(playItem, duration, panel.getPosition());
            }

            startTimeMillis = 0L;
        }
    }

    private boolean isDetailRelatedVideo() {
        // Fully qualified because this PlayerState is the player layout's enum, not the imported
        // player-model one.
        return VideoSDKManager.getInstance().getVideoPlayerLayout().getState() == com.cmcm.osvideo.sdk.view.PlayerState.DETAIL_RELATED_VIDEO;
    }

    @Override
    public void updateItem(FeedItem video) {
        if (video != null) {
            switchView(video);

            this.loadVideo(video);

            if (this.panel != null) {
                this.panel.hideControls();
                this.panel.resetState();
                this.sendMessage(2);
            }
        }
    }

    private void switchView(FeedItem video) {
        super.bindItem(video);
        // Closes the current watch span before the new id is cued at 0 seconds and onPlayStart
        // runs.
        reportWatchTime();
        this.webView.cueVideo(video.getCn(), 0.0f);
        this.onPlayStart();
    }

    @Override
    public void bindItem(FeedItem video) {
        if (video != null) {
            switchView(video);

            // The click carries the new video, but the scenario and source come from the PlayItem
            // given to bindPlayer.
            V3Report.reportItemClick(playItem.getScenarioName(), playItem.getSource(), (Item)video);
        }
    }

    @Override
    public void seekTo(float progress) {
        // Seeks act only while pageLoading, between state 0 and state 6. The current item is then
        // cued at the requested second and played; at other times the call is ignored.
        if (pageLoading) {
            //loading时拖动
            getHandler().sendEmptyMessage(2);
            this.webView.cueVideo(playItem.getItem().getCn(), progress);
            this.webView.play();
        }
    }

    @Override
    public int getState() {
        // Returns the item's status, not the player state, which comes from getPlayerState.
        return playItem.getItem().getStatus();
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

}
