/*
 * WebView whose destroy is deferred through ThreadManager after swapping in blank clients, with a
 * finalizer that destroys it if destroy was never called.
 */
package com.cmcm.osvideo.sdk.player.facebookplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.osvideo.sdk.util.ThreadManager;

class FaceBookWebView extends WebView {
    /**
     * Volatile because finalize runs on the finalizer thread.
     */
    private volatile boolean mDestroyed;

    public FaceBookWebView(Context context) {
        super(context);
    }

    public FaceBookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceBookWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void destroy() {
        // The flag is set at once, before the posted work runs, so a later finalize never
        // schedules a second destroy.
        mDestroyed = true;
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // Blank clients replace the old ones before the real destroy, so no further
                // callbacks reach them.
                setWebChromeClient(new WebChromeClient());
                setWebViewClient(new WebViewClient());

                FaceBookWebView.super.destroy();
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        if (!mDestroyed) {
            destroy();
        }
        super.finalize();
    }

}
