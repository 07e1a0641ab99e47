package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.cmcm.onews.fragment.DetailFragmentCallback;
import com.cmcm.onews.util.DebugConfig;

/**
 * The web view of the news pages. Addresses go through the debug request host, so a placeholder
 * host of a page is served from this machine when that host is set. A detail page gives it the
 * page's callback, which its clients tell about loading and the page's own actions.
 */
public class DetailWebview extends WebView {

    private DetailFragmentCallback callback;

    public DetailWebview(Context context) {
        super(context);
    }

    public DetailWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DetailFragmentCallback callback) {
        this.callback = callback;
    }

    /** The detail page this view shows an article for; null for a plain web page. */
    public DetailFragmentCallback getCallback() {
        return callback;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(DebugConfig.getInstance().localUrl(url));
    }
}
