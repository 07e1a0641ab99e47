/*
 * Loads a video into a web player view with a fixed set of player variables and relays the page's
 * JavaScript callbacks back into the player. loadVideo puts the video id and the map from
 * getLoaderComponent into one parameter map and hands it to webView.loadPlayer. Each
 * OSPlayerJSCallBack method marked @JavascriptInterface first updates the shared error, quality,
 * state or needsAutoPlay field at once, then posts a Runnable through ThreadManager that logs and
 * calls the matching hook. Since a field is written before the posted hook runs, a hook may read a
 * value set by a later event.
 */
package com.cmcm.osvideo.sdk.player.youtubeplayer;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cmcm.osvideo.sdk.player.model.PlayerErrorCode;
import com.cmcm.osvideo.sdk.player.model.PlayerHelper;
import com.cmcm.osvideo.sdk.player.model.PlayerState;
import com.cmcm.osvideo.sdk.player.model.VideoQuality;
import com.cmcm.osvideo.sdk.player.panel.PlayerController;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for players driven through webView. The JavaScript callback class writes state, quality
 * and error here, and subclasses read them.
 */
public abstract class BaseYoutubePlayer extends PlayerController {

    /**
     * Stays null until onPlayerError maps a known code or sees the net-type check match; a later
     * unknown code leaves the previous value in place.
     */
    protected PlayerErrorCode error;
    protected VideoQuality quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_DEFAULT;
    protected PlayerState state = PlayerState.YOUTUBE_PLAYER_STATE_UNSTARTED;
    /**
     * Starts true, so the very first PLAYING after construction is also reported as 6, even
     * without a prior CUED.
     */
    boolean needsAutoPlay = true;

    /** The web player view; it is also the play view that the container shows. */
    protected YoutubePlayWebView webView;

    public BaseYoutubePlayer(Context context) {
        super(context);
    }

    /**
     * Needs webView to be assigned first; this base class never assigns it.
     */
    protected void getStateComponent() {
        webView.initSettings();
    }

    /**
     * The call sends a map of the form {videoId: id, playerVars: {...}}; when a subclass's
     * getLoaderComponent returns null, the playerVars key is left out entirely rather than sent as
     * null.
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
     * A new map is built on each call, and every value is a string ("0" or "1", or "3" for
     * iv_load_policy). Subclasses can override this to change or drop the player variables.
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

    /**
     * Each abstract hook below is invoked only from inside a Runnable that OSPlayerJSCallBack
     * posts through ThreadManager.
     */
    protected abstract void setVolume(float volume);

    protected abstract void setPlayTime(float playtime);

    protected abstract void onStateChange(int state);

    protected abstract void onQualityChange(String quality);

    protected abstract void setLoadedFraction(float loadedFraction);

    protected abstract void onError(int errorType);

    protected abstract void onExtra(String extra);

    public static class OSPlayerJSCallBack extends PlayerHelper {
        /**
         * The callback writes the player's protected fields directly, so it must belong to the
         * same package or be a nested class, as it is here.
         */
        final BaseYoutubePlayer player;

        public OSPlayerJSCallBack(BaseYoutubePlayer player) {
            this.player = player;
        }

        @JavascriptInterface
        public void onPlayRead() {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.logEvent("\u51c6\u5907");
                    player.onPrepare();
                }
            });
        }

        @JavascriptInterface
        public void onPlayerStateChange(int stateCode) {
            // Codes without a case, such as 4, leave player.state unchanged but are still
            // forwarded to onStateChange. Case 5 is last, so it needs no break.
            switch (stateCode) {
                case -1:
                    player.state = PlayerState.YOUTUBE_PLAYER_STATE_UNSTARTED;
                    break;
                case 0:
                    player.state = PlayerState.YOUTUBE_PLAYER_STATE_ENDED;
                    break;
                case 1:
                    player.state = PlayerState.YOUTUBE_PLAYER_STATE_PLAYING;
                    // the first PLAYING after a video is cued is reported as state 6
                    if (((BaseYoutubePlayer) player).needsAutoPlay) {
                        ((BaseYoutubePlayer) player).needsAutoPlay = false;
                        stateCode = 6;
                    }
                    break;
                case 2:
                    player.state = PlayerState.YOUTUBE_PLAYER_STATE_PAUSED;
                    break;
                case 3:
                    player.state = PlayerState.YOUTUBE_PLAYER_STATE_BUFFERING;
                    break;
                case 5:
                    player.state = PlayerState.YOUTUBE_PLAYER_STATE_CUED;
                    ((BaseYoutubePlayer) player).needsAutoPlay = true;
            }

            // A copy is taken because stateCode may have been rewritten; for the input sequence 5,
            // 1, 2, 1 the reported values are 5, 6, 2, 1.
            final int reportedState = stateCode;
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.logEvent("\u72b6\u6001\u6539\u53d8 = " + reportedState);
                    player.onStateChange(reportedState);
                }
            });
        }

        @JavascriptInterface
        public void onPlaybackQualityChange(final String quality) {
            // Matching ignores case; any unrecognised string leaves player.quality unchanged, yet
            // the raw string is still passed to onQualityChange.
            if (quality.equalsIgnoreCase("small")) {
                player.quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_SMALL;
            } else if (quality.equalsIgnoreCase("medium")) {
                player.quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_MEDIUM;
            } else if (quality.equalsIgnoreCase("large")) {
                player.quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_LARGE;
            } else if (quality.equalsIgnoreCase("hd720")) {
                player.quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_HD720;
            } else if (quality.equalsIgnoreCase("hd1080")) {
                player.quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_HD1080;
            } else if (quality.equalsIgnoreCase("highres")) {
                player.quality = VideoQuality.YOUTUBE_PLAYER_QUALITY_HIGHRES;
            }

            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.logEvent("\u6e05\u6670\u5ea6\u6539\u53d8" + quality);
                    player.onQualityChange(quality);
                }
            });
        }

        @JavascriptInterface
        public void onPlayerError(int errortype) {
            // Only 2, 100, 101 and 150 are mapped; any other value keeps whatever error was stored
            // before.
            switch (errortype) {
                case 2:
                    player.error = PlayerErrorCode.YOUTUBE_PLAYER_ERROR_INVALID;
                    break;
                case 100:
                    player.error = PlayerErrorCode.YOUTUBE_PLAYER_ERROR_NOTFIND;
                    break;
                case 101:
                    player.error = PlayerErrorCode.YOUTUBE_PLAYER_ERROR_NOTALLOW;
                    break;
                case 150:
                    player.error = PlayerErrorCode.YOUTUBE_PLAYER_ERROR_LIKENOTALLOW;
            }

            // This check runs after the mapping and overrides it, so the no-network code wins
            // whatever errortype arrived.
            if (NetworkUtils.getNetType(player.context) == 5) {
                player.error = PlayerErrorCode.YOUTUBE_PLAYER_ERROR_NONETWORK;
            }

            // The error is captured now rather than read inside run(), so a later callback cannot
            // change what this post reports.
            final PlayerErrorCode reportedError = player.error;
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    // The code held when the error arrived is reported. Nothing is reported while no
                    // code has been mapped yet.
                    if (reportedError == null) {
                        return;
                    }
                    player.logEvent("errortype = " + reportedError.code);
                    player.onError(reportedError.code);
                }
            });
        }

        @JavascriptInterface
        public void onExtra(final String extra) {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.logEvent("extra = " + extra);
                    player.onExtra(extra);
                }
            });
        }

        @JavascriptInterface
        public void onReceiveDuration(final float duration) {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.logEvent("duration = " + duration);
                    player.setVolume(duration);
                }
            });
        }

        @JavascriptInterface
        public void currentPlayTime(final float playtime) {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.setPlayTime(playtime);
                }
            });
        }

        @JavascriptInterface
        public void currentLoadedFraction(final float loadedFraction) {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.setLoadedFraction(loadedFraction);
                }
            });
        }

        @JavascriptInterface
        public void showSource(final String source) {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    player.logEvent(source);
                }
            });
        }

        @JavascriptInterface
        public void onReceiveisMute(final boolean isMute) {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    if (isMute) {
                        player.onError(201);
                    }

                    player.logEvent("isMute  ====== " + isMute);
                }
            });
        }
    }
}
