package com.cmcm.onews.ui.webView;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.DetailWebview;

import java.util.LinkedList;

/**
 * Web views made ahead of time on the main thread, so a page does not wait for one to be built
 * while it opens. Each one handed out is replaced by a new one made on a later main-loop turn;
 * when none is ready the caller gets null and asks again a little later.
 */
public class WebViewPool {

    private static final int POOL_SIZE = 1;
    private static WebViewPool instance;

    private final LinkedList<DetailWebview> idle = new LinkedList<DetailWebview>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean preparing;

    private WebViewPool() {
    }

    public static synchronized WebViewPool getInstance() {
        if (instance == null) {
            instance = new WebViewPool();
        }
        return instance;
    }

    /** A ready web view, or null when none is ready yet; either way a new one is prepared. */
    public DetailWebview getWebView() {
        DetailWebview webView;
        synchronized (idle) {
            webView = idle.poll();
        }
        prepare();
        return webView;
    }

    /**
     * A ready web view working in the given context (a page's activity), or a new one when none
     * is ready.
     */
    public DetailWebview getWebView(Context context) {
        DetailWebview webView = getWebView();
        if (webView == null) {
            return new DetailWebview(new MutableContextWrapper(context));
        }
        if (webView.getContext() instanceof MutableContextWrapper) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
        }
        return webView;
    }

    /** Makes web views on the main thread until the pool is full. */
    public void prepare() {
        synchronized (idle) {
            if (preparing || idle.size() >= POOL_SIZE) {
                return;
            }
            preparing = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = NewsSdk.INSTAMCE.getAppContext();
                DetailWebview webView = context == null ? null
                        : new DetailWebview(new MutableContextWrapper(context));
                synchronized (idle) {
                    preparing = false;
                    if (webView != null) {
                        idle.add(webView);
                    }
                }
                if (webView != null) {
                    prepare();
                }
            }
        });
    }
}
