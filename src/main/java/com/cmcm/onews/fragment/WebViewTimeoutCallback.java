package com.cmcm.onews.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Asks the pool for a web view again when the first ask of a NewsWebViewFragment found none
 * ready (message FILL_WEB, 8).
 */
class WebViewTimeoutCallback implements Handler.Callback {
    static final int FILL_WEB = 8;

    final NewsWebViewFragment fragment;

    WebViewTimeoutCallback(NewsWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != FILL_WEB) {
            return false;
        }
        // The view may be gone by the time the retry runs.
        if (fragment.getView() != null && !fragment.isDetached()) {
            fragment.prepareWebView();
        }
        return true;
    }
}
