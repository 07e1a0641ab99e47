/*
 * Wraps a FaceBookWebView that fills this layout and drives a video page through scripts.
 * initSettings configures the web view, loadPlayer loads the facebook.html asset, and play, pause,
 * seekTo, unMute and clear each post a javascript: call to a page function through ThreadManager.
 * pageLoaded becomes true once play or pause has run, and only then do seeking and network changes
 * take effect; stop, release and cueVideo do nothing.
 */
package com.cmcm.osvideo.sdk.player.facebookplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.player.model.PlayerHelper;
import com.cmcm.osvideo.sdk.player.base.OSBasePlayView;
import com.cmcm.osvideo.sdk.player.common.AssetReader;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.util.Map;

public class FaceBookPlayerWebView extends OSBasePlayView {
    /**
     * Set once play or pause has run. Until then, seekTo and setNetworkAvailable do nothing.
     */
    boolean pageLoaded = false;
    private String currentUrl = "";
    private String currentTitle = "";
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private boolean isMuted = false;
    /**
     * Only the single-argument constructor creates and attaches webView; the AttributeSet
     * constructor leaves it null.
     */
    FaceBookWebView webView;
    public FaceBookPlayerWebView(Context context) {
        super(context);
        webView = new FaceBookWebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(webView, params);
    }

    public FaceBookPlayerWebView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void initSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes network loads bypass the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MB application cache limit.
        webSettings.setAppCacheMaxSize(8388608L);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) { // 仅在API>=17时被使用
            webSettings.setMediaPlaybackRequiresUserGesture(false); // 设置播放是否需要用户交互
        }

        WebSettings webSettings1 = webView.getSettings();
        webSettings1.setUseWideViewPort(true);
        webSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings1.setPluginState(WebSettings.PluginState.ON);

        // This call replaces the ON set just above, so plugins end up ON_DEMAND.
        webSettings1.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Reports a desktop browser user agent in place of the WebView default.
        webSettings1.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36 Edge/12.0");
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadPlayer(Map map) {
        // The map argument is ignored; the page HTML always comes from the facebook.html asset,
        // decoded as UTF-8.
        String s = AssetReader.readAsset(getContext(), "facebook.html", "utf-8");
        this.webView.setLayerType(View.LAYER_TYPE_NONE, null);
        this.webView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED );
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned on only in debug builds, and only on API
            // 19 or later, where the call exists.
            if (SdkConfig.DEBUG) {
                webView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (this.webView != null) {
            // The inline HTML gets the Facebook site as its base URL, so relative links and origin
            // checks resolve against that site rather than against a blank origin.
            webView.loadDataWithBaseURL("http://facebook.com", s, "text/html", "utf-8", null);
        }
        webView.setWebChromeClient(new FaceBookConsoleClient(this));
    }

    @Override
    public void play() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:playVideo()");
                    // pageLoaded is set only when the posted script call actually runs, not when
                    // play() returns.
                    pageLoaded = true;
                }
            }
        });
    }

    @Override
    public void pause() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:pauseVideo()");
                    pageLoaded = true;
                }
            }
        });
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {
        
    }

    @Override
    public void seekTo(final float position) {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null && pageLoaded) {
                    // The float is joined into the script as Java float text, so 12.5 yields
                    // javascript:seekVideo(12.5); nothing runs before play or pause has set
                    // pageLoaded.
                    String url = String.format("javascript:seekVideo(" + position + ")");
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void cueVideo(String s, float i) {
        
    }

    @Override
    public void setNetworkAvailable(boolean s) {
        // Unlike the script calls, this runs directly on the caller's thread rather than being
        // posted.
        if (webView != null && pageLoaded) {
            webView.setNetworkAvailable(s);
        }
    }

    @Override
    public void addJsInterface(PlayerHelper helper, String key) {
        // On API levels below 17 no bridge is added at all.
        if (webView != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(helper, key);
        }
    }

    @Override
    public void unMute() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String url = String.format("javascript:unMuteVideo()");
                    webView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void clear() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // Despite its name, clear only asks the page for getCurrentPosition(); no Java
                    // state is reset.
                    String url = String.format("javascript:getCurrentPosition()");
                    webView.loadUrl(url);
                }
            }
        });
    }
}
