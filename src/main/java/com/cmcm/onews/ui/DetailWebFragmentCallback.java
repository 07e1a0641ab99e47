package com.cmcm.onews.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.cmcm.onews.fragment.DetailFragmentCallback;
import com.cmcm.onews.ui.webView.DetailWebViewClient;
import com.cmcm.onews.ui.webView.WebViewPool;

/**
 * The web part of an article's detail page: the row of the page's list that holds the web view
 * showing the article. create() takes a web view from the pool and sets it up (settings, clients,
 * the page's script bridge "onews"); onCreated runs when it is ready, for the page to fill it.
 * The web view tells the page's DetailFragmentCallback about loading, its progress and what the
 * reader taps in it (a picture, the channel). A video the page plays full screen goes to the
 * detail activity's video frame.
 */
public class DetailWebFragmentCallback extends FrameLayout {

    /** The name the page's scripts reach the bridge by. */
    public static final String BRIDGE_NAME = "onews";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DetailWebview webView;
    private DetailFragmentCallback callback;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public DetailWebFragmentCallback(Context context) {
        super(context);
    }

    public void setCallback(DetailFragmentCallback callback) {
        this.callback = callback;
        if (webView != null) {
            webView.setCallback(callback);
        }
    }

    /** Takes a web view and sets it up, then onCreated runs. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void create() {
        if (webView != null) {
            return;
        }
        webView = WebViewPool.getInstance().getWebView(getContext());
        webView.setCallback(callback);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new DetailWebViewClient(webView));
        webView.setWebChromeClient(new ChromeClient());
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        onCreated();
    }

    /** Runs once the web view is set up; the page fills it from here. */
    protected void onCreated() {
        webView.getSettings().setLoadsImagesAutomatically(true);
    }

    public DetailWebview getWebView() {
        return webView;
    }

    /** Shows the page's own HTML; relative addresses in it resolve against baseUrl. */
    public void loadHtml(String baseUrl, String html) {
        if (webView != null) {
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        }
    }

    /** Shows a web page by its address (the original page of an item). */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /** Runs a script in the page; without a result. */
    public void runScript(String script) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /** The video the page plays full screen, or null. */
    public View getCustomView() {
        return customView;
    }

    /** Leaves the page's full-screen video. */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        Context context = getContext();
        if (context instanceof NewsOnePageDetailActivity) {
            NewsOnePageDetailActivity activity = (NewsOnePageDetailActivity) context;
            activity.removeVedionContainer(customView);
            activity.exitFullScreen();
        }
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /** Detaches and destroys the web view; the part is empty afterwards. */
    public void destroy() {
        if (webView == null) {
            return;
        }
        removeView(webView);
        webView.setCallback(null);
        webView.stopLoading();
        webView.removeJavascriptInterface(BRIDGE_NAME);
        webView.destroy();
        webView = null;
    }

    final void dispatch(final Action action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && webView != null) {
                    action.run(callback);
                }
            }
        });
    }

    interface Action {
        void run(DetailFragmentCallback callback);
    }

    /** Progress and full-screen video of the page. */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (callback != null) {
                callback.setProgressValue(newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback viewCallback) {
            Context context = getContext();
            if (customView != null || !(context instanceof NewsOnePageDetailActivity)) {
                viewCallback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = viewCallback;
            NewsOnePageDetailActivity activity = (NewsOnePageDetailActivity) context;
            activity.addVedionContainer(view);
            activity.enterFullScreen();
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }

    /** What the page's scripts may ask; scripts call it off the main thread. */
    class Bridge {
        @JavascriptInterface
        public void ready() {
            dispatch(new Action() {
                @Override
                public void run(DetailFragmentCallback callback) {
                    callback.configHtml();
                    callback.configFluxAndOulink();
                }
            });
        }

        @JavascriptInterface
        public void openImage(final String index) {
            dispatch(new Action() {
                @Override
                public void run(DetailFragmentCallback callback) {
                    callback.openImgAltas(index);
                }
            });
        }

        @JavascriptInterface
        public void openChannel() {
            dispatch(new Action() {
                @Override
                public void run(DetailFragmentCallback callback) {
                    callback.clickOpenCms();
                }
            });
        }
    }
}
