/*
 * Base fragment for comment screens that forwards comment actions to the hosting comment activity
 * and reports comment activity. On attach it keeps the activity as its callback, and the reply,
 * refresh, floor, count and last-comment methods all go through that callback. Praising runs the
 * SDK call on a background task and reports the praise at once. A CommentUpdateEvent on the UI
 * thread triggers updateCommentList; subclasses supply displayComments and
 * displayMoreFloorComments and may override the empty display hooks.
 */
package com.cmcm.onews.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.comment.CommentActionListener;
import com.cmcm.onews.comment.CommentViewCallback;
import com.cmcm.onews.event.CommentUpdateEvent;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.NewsCommentActivity;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class NewsBaseCommentFragment extends NewsBaseFragment implements CommentActionListener {

    protected CommentViewCallback commentsListener;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // commentsListener stays null unless the host is a NewsCommentActivity, and every method
        // that checks it then does nothing.
        if (context instanceof NewsCommentActivity) {
            commentsListener = (NewsCommentActivity) context;
        }
    }

    protected boolean isLogin() {
        return false;
    }

    @Override
    public void praiseComment(final UserProfile comment) {
        if (comment != null) {
            // Only the SDK call runs in the background, and mONews is read when it runs; the
            // praise report below fires straight away, without waiting for that call.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    NewsSdk.INSTAMCE.praiseComment(mONews.getContentId(), comment.getCardId());
                }
            });
            FontSizeReporter.reportPraise();
        }
    }

    @Override
    public void replyComment(UserProfile commentCard, UserProfile userNameIdItem) {
        if (commentsListener != null) {
            commentsListener.onReplyAdded(commentCard, userNameIdItem);
        }
    }

    protected void loadComments() {
        // A refresh is skipped when isFromLockScreenOnlyForDetail returns true, even if a callback
        // is attached.
        if (commentsListener != null && !this.isFromLockScreenOnlyForDetail()) {
            commentsListener.onRefresh();
        }
    }

    @Override
    public void moreFloorComment(UserProfile comment) {
        if (commentsListener != null) {
            commentsListener.onCommentAdded(comment);
        }
    }

    protected void loadMoreComments(UserProfile comment) {
        if (commentsListener != null) {
            commentsListener.onPraised(comment);
        }
    }

    protected void showCommentCount(long comment) {
        if (commentsListener != null) {
            commentsListener.onCountUpdated(comment);
        }
    }

    protected void refreshComment(UserProfile comment) {
        if (commentsListener != null) {
            commentsListener.onMoreFloors(comment);
        }
    }

    public abstract void displayComments(CommentResponse response, int type);

    protected UserProfile getGroupPosition() {
        // Returns null when no callback is attached, so callers must handle null.
        return commentsListener != null ? commentsListener.getLastComment() : null;
    }

    @Override
    public void onEventInUiThread(NewsEvent newsEvent) {
        super.onEventInUiThread(newsEvent);
        // The base class handles the event first, and only CommentUpdateEvent triggers
        // updateCommentList.
        if (newsEvent instanceof CommentUpdateEvent) {
            updateCommentList();
        }
    }

    protected void displayAllComments(CommentResponse response) {

    }

    protected void displayAddComments(CommentResponse response, UserProfile comment) {

    }

    protected void displayRefreshComments(CommentResponse response) {

    }

    public abstract void displayMoreFloorComments(CommentResponse response, String key);

    protected void displayMoreComments(CommentResponse response) {

    }

    protected void updateCommentList() {

    }

    // True when the map is null or every list in it is null or empty.
    protected boolean isEmpty(Map map) {
        if (map != null) {
            for (Object o : map.keySet()) {
                // Keys are cast to String and values to List, so any other key or value type
                // throws ClassCastException.
                List comments = (List) map.get((String) o);
                if (comments != null && !comments.isEmpty()) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    protected List subHotList(List originList, int limit) {
        // A list no longer than limit is returned as the same instance, not a copy. A list of 5
        // with limit 3 gives a new list of items 0 to 2, and limit 0 gives an empty new list.
        if (originList.size() <= limit) {
            return originList;
        }
        List dataBeans = new ArrayList();
        for (int i = 0; i < limit; i++) {
            dataBeans.add(originList.get(i));
        }
        return dataBeans;
    }

    public void report_comment(String pushData, String secondaryKey, String primaryKey, String action, String value) {
        // Push-origin reports take priority, whatever keys are passed.
        if (isFromGcm()) {
            NewsReporter.reportPushComment(this.mONews, pushData, action, value);
        } else if (mFrom != 55 && (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(secondaryKey))) {
            if (mFrom == 56) {
                NewsReporter.reportListComment(this.mONews, mScenario, primaryKey, secondaryKey, action, value);
            } else {
                NewsReporter.reportComment(this.mONews, this.mScenario, action, value);
            }
        } else {
            NewsReporter.reportKeyedComment(this.mONews, this.mScenario, primaryKey, secondaryKey, action, value);
        }
    }
}
