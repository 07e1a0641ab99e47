package com.cmcm.onews.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcm.b.model.UserProfile;

import java.lang.ref.WeakReference;

/**
 * Runs a comment fragment's delayed polls on the main thread: MESSAGE_DELAY_LOAD loads the
 * comments again, MESSAGE_DELAY_REFRESH asks for those newer than the comment in obj. Holds the
 * fragment weakly, and drops the polls of a fragment no longer added.
 */
class CommentHandler extends Handler {
    private final WeakReference<NewsBaseCommentFragment> fragmentRef;

    CommentHandler(NewsBaseCommentFragment fragment) {
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<NewsBaseCommentFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        NewsBaseCommentFragment fragment = fragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        switch (msg.what) {
            case NewsLiveBlogCommentFragment.MESSAGE_DELAY_LOAD:
                fragment.loadComments();
                break;
            case NewsLiveBlogCommentFragment.MESSAGE_DELAY_REFRESH:
                fragment.refreshComment((UserProfile) msg.obj);
                break;
            default:
                break;
        }
    }
}
