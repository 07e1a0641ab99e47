package com.cmcm.onews.ui.webView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.onews.fragment.DetailFragmentCallback;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.ui.DetailWebview;
import com.cmcm.onews.ui.NewsWebViewDetailActivity;
import com.cmcm.onews.util.NetworkUtil;

/**
 * Client of the news web views. Web addresses load in the view itself, through the debug request
 * host (see DetailWebview.loadUrl); other schemes (mail, market, intent...) go to the app that
 * handles them. On an article's detail page a tapped link opens the web page screen instead, and
 * the page's callback hears when loading starts, ends and fails.
 */
public class DetailWebViewClient extends WebViewClient {

    /** The ":from" of a web page opened from a link of an article. */
    static final int FROM_ARTICLE_LINK = 59;

    private final DetailWebview webView;

    public DetailWebViewClient(DetailWebview webView) {
        this.webView = webView;
    }

    private DetailFragmentCallback callback() {
        return webView == null ? null : webView.getCallback();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        DetailFragmentCallback callback = callback();
        if (callback != null) {
            callback.setProgressVisible(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        DetailFragmentCallback callback = callback();
        if (callback != null) {
            callback.webProgressEnd(100);
            callback.actionBarAnim();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        SdkLog.debug("web page error " + errorCode + " " + description + " " + failingUrl);
        DetailFragmentCallback callback = callback();
        if (callback != null && !NetworkUtil.isNetworkAvailable(view.getContext())) {
            callback.noNetworkToast();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        Context context = view.getContext();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            // about:, data: and javascript: stay in the view; everything else leaves it.
            if ("about".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme)
                    || "javascript".equalsIgnoreCase(scheme)) {
                return false;
            }
            try {
                Intent intent = "intent".equalsIgnoreCase(scheme)
                        ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, uri);
                if ("intent".equalsIgnoreCase(scheme)) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SdkLog.debug("no app for " + url);
            } catch (Exception e) {
                SdkLog.debug("bad link " + url);
            }
            return true;
        }
        if (callback() != null) {
            // A link in an article opens as a web page of its own; the article stays.
            NewsWebViewDetailActivity.open(context, url, FROM_ARTICLE_LINK);
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
