package com.cmcm.osvideo.sdk.player.youtubeplayer;

import android.content.Context;

import com.cmcm.osvideo.sdk.player.model.PlayerErrorCode;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.model.VideoQuality;
import com.cmcm.osvideo.sdk.player.panel.PlayerController;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for players driven through webView. The JavaScript callback class writes state, quality
 * and error here, and subclasses read them.
 */
public abstract class BaseYoutubePlayer extends PlayerController {

    protected PlayerErrorCode error;
    protected VideoQuality quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_DEFAULT;
    protected PlayerState state = PlayerState.YOUTUBE_PLAYER_STATE_UNSTARTED;
    /**
     * Starts true and is re-armed by a CUED report. The callback clears it on the first PLAYING
     * report that follows.
     */
    boolean needsAutoPlay = true;

    /** The web player view; it is also the play view that the container shows. */
    protected YoutubePlayWebView webView;

    public BaseYoutubePlayer(Context context) {
        super(context);
    }

    protected void getStateComponent() {
        webView.initSettings();
    }

    /**
     * Sends {"videoId": id, "playerVars": options}. The playerVars key is left out entirely when
     * getLoaderComponent returns null.
     */
    protected void loadVideo(String videoId) {
        HashMap cueVideoComponent = new HashMap();
        cueVideoComponent.put("videoId", videoId);
        Map options = this.getLoaderComponent();
        if (null != options) {
            cueVideoComponent.put("playerVars", options);
        }

        this.loadVideoWithParams(cueVideoComponent);
    }

    /**
     * All values are strings, not numbers. An override may return null to send no playerVars.
     */
    protected Map getLoaderComponent() {
        HashMap playerVars = new HashMap();
        playerVars.put("controls", "0");
        playerVars.put("playsinline", "1");
        playerVars.put("autohide", "1");
        playerVars.put("showinfo", "0");
        playerVars.put("iv_load_policy", "3");
        playerVars.put("modestbranding", "1");
        playerVars.put("autoplay", "1");
        return playerVars;
    }

    protected void loadVideoWithParams(Map params) {
        webView.loadPlayer(params);
    }

    protected abstract void setVolume(float volume);

    protected abstract void setPlayTime(float playtime);

    protected abstract void onStateChange(int state);

    protected abstract void onQualityChange(String quality);

    protected abstract void setLoadedFraction(float loadedFraction);

    protected abstract void onError(int errorType);

    protected abstract void onExtra(String extra);

}
