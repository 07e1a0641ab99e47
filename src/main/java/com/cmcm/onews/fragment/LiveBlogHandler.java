package com.cmcm.onews.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The live blog's own handler: the posted load results run on it, and its two messages are the
 * minute's check for new entries (0) and hiding the back bar (1). It holds the fragment weakly,
 * so messages left after the fragment is gone are dropped.
 */
class LiveBlogHandler extends Handler {
    private final WeakReference<NewsLiveBlogFragment> fragmentRef;

    LiveBlogHandler(NewsLiveBlogFragment fragment) {
        super();
        fragmentRef = new WeakReference<NewsLiveBlogFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        NewsLiveBlogFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.isFinish()) {
            return;
        }
        switch (msg.what) {
            case 0:
                // The scheduled check asks for newer entries without the pull header: the result
                // shows the back bar instead of a refresh text.
                if (!fragment.isPullDown) {
                    fragment.mIsAutoRefresh = true;
                    fragment.pullLoadDown();
                } else {
                    fragment.sendLoadNewMessage();
                }
                break;
            case 1:
                new HideBackRunnable(fragment).run();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
