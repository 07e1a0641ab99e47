/*
 * Delivers comment-loading results to a NewsCommentActivity on the handler's thread, holding the
 * activity only weakly so pending messages cannot keep it alive.
 */
package com.cmcm.onews.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcm.b.model.CommentResponse;

import java.lang.ref.WeakReference;

class CommentHandler extends Handler {
    // Weak reference to the activity.
    private final WeakReference activityRef;

    public CommentHandler(NewsCommentActivity activity) {
        // The no-argument Handler constructor binds to the creating thread's Looper, so this must
        // be built on a thread that has one.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        //再次检测持有弱引用的Activity是否已经被回收
        NewsCommentActivity activity = (NewsCommentActivity) activityRef.get();
        if (activity != null) {
            Bundle data = msg.getData();
            // Other what codes fall through and are ignored; for both handled codes msg.obj must
            // be a CommentResponse.
            switch (msg.what) {
                case 256:
                    int type = data.getInt("type");
                    activity.onCommentsLoaded((CommentResponse) msg.obj, type);
                    break;
                case 257:
                    String cid = data.getString("cid");
                    activity.onMoreFloorComments((CommentResponse) msg.obj, cid);
                    break;
            }
        }
        super.handleMessage(msg);
    }
}
