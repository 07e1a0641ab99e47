/*
 * Hosts the YouTube IFrame player page in a WebView and drives it by loading javascript: URLs.
 * loadPlayer fills an asset template with a JSON config and loads it. The page talks back through
 * the interface added with addJsInterface, and after every page load the page's markup is sent to
 * that interface's showSource. Playback commands are posted through ThreadManager, and
 * setNetworkAvailable is the exception. pause, stop, clear and seekTo act only while ready is set,
 * which play sets and stop clears. The nested YoutubeWebView defers its own teardown the same way.
 */
package com.cmcm.osvideo.sdk.player.youtubeplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cmcm.osvideo.sdk.player.base.OSBasePlayView;
import com.cmcm.osvideo.sdk.player.model.PlayerHelper;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 初始化YoutubeWebView
 */
public class YoutubePlayWebView extends OSBasePlayView{

    // 播放器视图
    YoutubeWebView webView = null;
    /**
     * Set by play and cleared by stop. pause, stop, clear, seekTo and setNetworkAvailable do
     * nothing while it is false, but cueVideo, play and unMute ignore it.
     */
    boolean ready = false;

    public YoutubePlayWebView(Context context) {
        super(context);

        // 初始化
        webView = new YoutubeWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                Log.d("osplayerwebview" , "onPageStarted");
                super.onPageStarted(webView, str, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                Log.d("osplayerwebview" , "shouldOverrideUrlLoading");

                // Only the YouTube player's own embed pages are loaded in this view, which holds the
                // OSPlayerInter bridge. Any other link is handed to the system.
                Uri uri = Uri.parse(str);
                // String.valueOf turns a null path into the text "null", so a URL without a path
                // goes to the system instead of throwing.
                if ("www.youtube.com".equals(uri.getHost()) && String.valueOf(uri.getPath()).startsWith("/embed/")) {
                    webView.loadUrl(str);
                    return true;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (!(webView.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app opens such a link, so it is not opened at all.
                }
                // Returning true in both branches means the WebView never navigates on its own;
                // the embed case is loaded explicitly above.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                Log.d("osplayerwebview" , "onPageFinished");

                // Sends the document's markup, wrapped in head tags, to showSource. This needs the
                // bridge registered as OSPlayerInter before the load, and addJsInterface only adds
                // it on API 17 and up.
                webView.loadUrl("javascript:window.OSPlayerInter.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                Log.d("osplayerwebview" , "onReceivedError");
                super.onReceivedError(webView, i, str, str2);
            }
        });
        // -1 for both sizes is MATCH_PARENT, so the WebView fills this view.
        addView(webView, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void initSettings() {

        // 加载webview设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17. Turning it off lets play start
        // the video without a tap on the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadPlayer(Map config) {
        // Maps each IFrame API event to the name of the function the player calls for it. This map
        // always replaces any events entry passed in config.
        HashMap eventsConfig = new HashMap();

        eventsConfig.put("onReady", "onPlayerReady");
        eventsConfig.put("onPlaybackQualityChange", "onPlaybackQualityChange");
        eventsConfig.put("onError", "onPlayError");
        eventsConfig.put("onStateChange", "onPlayerStateChange");

        // The asset is used as a format string: its single %s takes the config JSON, and any
        // literal percent sign in it must be written %%. If the asset can't be read, format is
        // null and String.format below throws.
        final String format = readAssetFile(getContext(), "YTPlayerView-iframe-player.html", "utf-8");

        HashMap parameters = new HashMap();
        parameters.putAll(config);

        // Defaults apply only when a key is missing or null. For example, a config with no size or
        // playerVars keys yields JSON with height and width "100%", the events map and an empty
        // playerVars object.
        if (parameters.get("height") == null) {
            parameters.put("height", "100%");
        }

        if (parameters.get("width") == null) {
            parameters.put("width", "100%");
        }

        parameters.put("events", eventsConfig);
        if (parameters.get("playerVars") == null) {
            parameters.put("playerVars", new HashMap());
        }
        String str = String.format(format, new Object[]{new JSONObject(parameters).toString()});
        if (this.webView != null) {
            // A null MIME type makes the WebView treat the data as text/html.
            this.webView.loadDataWithBaseURL("", str, null, "utf-8", null);
        }
    }

    /**
     * YoutubeWebView设置后调用play方法
     */
    @Override
    public void play() {
        // ready becomes true only when this posted task runs, not when play returns. A pause, stop
        // or seekTo task that runs before it finds ready false and does nothing.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:player.playVideo();");
                    ready = true;
                }
            }
        });
    }

    /**
     * 在play处于播放状态的时候调用
     */
    @Override
    public void pause() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null && ready) {
                    webView.loadUrl("javascript:player.pauseVideo();");
                }
            }
        });
    }

    @Override
    public void stop() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null && ready) {
                    // Clearing ready makes later pause, clear and seekTo calls do nothing until
                    // play runs again.
                    webView.loadUrl("javascript:player.stopVideo()");
                    ready = false;
                }
            }
        });
    }

    @Override
    public void clear() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null && ready) {
                    webView.loadUrl("javascript:player.clearVideo();");
                }
            }
        });
    }

    @Override
    public void seekTo(final float time) {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null && ready) {
                    // %s formats the Float through Float.toString, which ignores locale, so 12.5
                    // is always written as 12.5.
                    String format = String.format("javascript:player.seekTo(%s, true);", new Object[]{Float.valueOf(time)});
                    webView.loadUrl(format);
                }
            }
        });
    }

    /**
     * 加载cid
     */
    @Override
    public void cueVideo(final String videoId, final float seekTime) {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // 固定Locale，保证JS中的小数点格式
                    String format = String.format(Locale.US, "javascript:player.cueVideoById(%s, %f);", toJsString(videoId), Float.valueOf(seekTime));
                    // With %f the seek time gets six decimals, so 3.0 becomes 3.000000. The id is
                    // already a quoted literal from toJsString.
                    webView.loadUrl(format);
                }
            }
        });
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    @Override
    public void setNetworkAvailable(boolean b) {
        // Unlike the playback commands, this runs at once on the caller's thread.
        if (webView != null && ready) {
            webView.setNetworkAvailable(b);
        }
    }

    @Override
    public void addJsInterface(PlayerHelper callback, String name) {
        // Below API 17 no interface is added, so the page gets no bridge object.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(callback, name);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void unMute() {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    String format = String.format("javascript:player.unMute()");
                    webView.loadUrl(format);
                }
            }
        });
    }

    /**
     * 加载本地HTML
     */
    protected String readAssetFile(Context context, String str, String str2) {
        // Reads the whole asset as text in the given charset, 512 chars at a time. It returns null
        // when the charset is unknown or the asset can't be opened or read. Both streams are
        // closed on every path, and any other throwable is rethrown after closing.
        String str3 = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            char[] cArr = new char[512];
            inputStream = context.getResources().getAssets().open(str);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, str2));
            while (true) {
                int read = bufferedReader.read(cArr);
                // With a non-empty buffer Reader.read returns -1 at end of stream and never 0, so
                // the loop stops only at the end of the asset or on an exception.
                if (read > 0) {
                    stringBuilder.append(cArr, 0, read);
                } else {
                    str3 = stringBuilder.toString();
                    break;
                }
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                Log.e("osplayer" , "Fail to close IO stream, " + e.getMessage());
            }
        } catch (UnsupportedEncodingException e2) {
            Log.e("osplayer" , "Unsupported encoding: " + str2);
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e3) {
                Log.e("osplayer" , "Fail to close IO stream, " + e3.getMessage());
            }
        } catch (IOException e4) {
            Log.e("osplayer" , "Fail to read assets file: " + str);
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e5) {
                Log.e("osplayer" , "Fail to close IO stream, " + e5.getMessage());
            }
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e6) {
                Log.e("osplayer" , "Fail to close IO stream, " + e6.getMessage());
            }
            throw th;
        }
        return str3;
    }

    /**
     * 封装成WebView，方便播放Youtube视频
     */
    static class YoutubeWebView extends WebView {
        /**
         * volatile because finalize reads it on the finalizer thread while destroy may set it on
         * another thread.
         */
        private volatile boolean mDestroyed;

        public YoutubeWebView(Context context) {
            super(context);
        }

        public YoutubeWebView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        public YoutubeWebView(Context context, AttributeSet attributeSet, int i) {
            super(context, attributeSet, i);
        }

        /**
         * Marks the view destroyed at once but tears it down in a posted task. The clients are
         * replaced with plain ones first, so the earlier callbacks stop firing before
         * WebView.destroy runs.
         */
        @Override
        public void destroy() {
            mDestroyed = true;
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    setWebChromeClient(new WebChromeClient());
                    setWebViewClient(new WebViewClient());
                    YoutubeWebView.super.destroy();
                }
            });
        }

        @Override
        protected void finalize() throws Throwable {
            // Destroys a view that was dropped without being destroyed; the flag keeps an explicit
            // destroy from running twice.
            if (!mDestroyed) {
                destroy();
            }
            super.finalize();
        }
    }
}
