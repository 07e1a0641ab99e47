/*
 * Abstract base for comment screens. Each request method builds a CommentRequest from newsItem's
 * content id, so newsItem must be set first, and runs it on a CommentListTask or
 * CommentActionTask. Results go to CommentHandler as messages with what 256 and a bundle "type"
 * (256 refresh, 257 onPraised, 258 sendComment, 259 onMoreFloors), or with what 257 and a "cid"
 * for onCommentAdded. onReplyAdded stores the reply target that sendComment and getLastComment
 * read. An optional SwipeBackLayout wraps the window content and blends the status bar color as
 * the user swipes.
 */
package com.cmcm.onews.ui;

import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.comment.CommentActionTask;
import com.cmcm.comment.CommentListTask;
import com.cmcm.comment.CommentRequest;
import com.cmcm.b.model.CommentGroupResponse;
import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.comment.CommentViewCallback;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.UserInfo;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.swipeback.SwipeBackConfig;
import com.cmcm.onews.ui.swipeback.SwipeBackLayout;
import com.cmcm.onews.ui.swipeback.SwipeBackListener;
import com.cmcm.onews.ui.widget.LoadingController;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.UserInfoUtil;

import java.util.HashSet;

public abstract class NewsCommentActivity extends NewsBaseActivity implements CommentViewCallback{
    /**
     * Card ids for which onPraised has a request in flight, or whose result came back with
     * comments. A repeated call for a listed id is ignored. An id is removed when the request
     * fails or returns no comments, so it can be sent again.
     */
    HashSet pendingCommentIds = new HashSet();
    /**
     * Created in onCreate or initAndShow; every send checks it for null first.
     */
    CommentHandler messageHandler;
    protected NewsItem newsItem;
    protected UserProfile selectedComment;
    /**
     * Set together with selectedComment by onReplyAdded; sendComment uses its card id as the reply
     * id.
     */
    protected UserProfile replyComment;
    /**
     * Updated only through onCountUpdated.
     */
    protected long scrollOffset;
    private SwipeBackLayout swipeBackLayout;
    SwipeBackConfig statusBarConfig;
    private LoadingController loadingView;

    /**
     * Calls NewsBaseActivity.onCreate directly, bypassing this class's override, then creates the
     * handler itself and adds swipe-back only when asked.
     */
    protected void initAndShow(Bundle savedInstanceState, boolean isSwipeLayout) {
        super.onCreate( savedInstanceState);
        messageHandler = new CommentHandler(this);
        if (isSwipeLayout) {
            setupSwipeBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHandler = new CommentHandler(this);
    }

    public abstract void onCommentsLoaded(CommentResponse commentgroupmeta, int i);
    public abstract void onMoreFloorComments(CommentResponse meta, String userText);

    public abstract void handleBack();

    /**
     * Takes the decor view's first child out of the decor, wraps it in a SwipeBackLayout and puts
     * the wrapper back at index 0. The child must be removed first because an Android view can
     * have only one parent. The colors stored as viewWidth and viewHeight are used as the start
     * and end status bar colors in onSlide.
     */
    protected void setupSwipeBack() {
        statusBarConfig = new SwipeBackConfig();
        statusBarConfig.setViewWidth(Color.parseColor("#689F38"));
        statusBarConfig.setViewHeight( Color.parseColor("#00000000"));
        statusBarConfig.setFlingVelocity( 2400);
        statusBarConfig.setEdgeFraction( 0.4f);
        statusBarConfig.setSwipeEnabled( true);

        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        View content = root.getChildAt( 0);
        root.removeViewAt( 0);
        swipeBackLayout = new SwipeBackLayout(this, content, statusBarConfig);
        swipeBackLayout.setId( R.id.dD);
        content.setId( R.id.dC);
        swipeBackLayout.addView(content);

        root.addView( swipeBackLayout, 0 );
        swipeBackLayout.setListener(new SwipeBackListener() {
            private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onSwipeCompleted() {
                // Skips the exit animation, because the swipe has already moved the content off
                // screen.
                handleBack();
                overridePendingTransition(0,0);
            }

            @Override
            public void onSwipeCancelled() {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onSlide(float percent) {
                // setStatusBarColor exists only from API 21. percent 0 gives the first color, 1
                // gives fully transparent, and 0.5 gives each ARGB channel halfway between the
                // two.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarConfig.hasSize()) {
                    // 5.0+
                    int color = (int) argbEvaluator.evaluate( percent, statusBarConfig.getViewWidth(), statusBarConfig.getViewHeight());
                    getWindow().setStatusBarColor( color);
                }
            }
        });
    }

    private void initLoadingView() {
        loadingView = new LoadingController(this);
    }

    @Override
    public void onPraised(final UserProfile comment) {
        // The id is recorded before the request starts, so a second tap during the request sends
        // nothing.
        if (!pendingCommentIds.contains( comment.getCardId() )) {
            pendingCommentIds.add( comment.getCardId());
            CommentRequest request = new CommentRequest().query().contentId( newsItem.getContentId())
                    .commentId( comment.getCardId())
                    .mainStatus( comment.getMainStatus());
            CommentListTask listener = new CommentListTask() {
                @Override
                protected void onResult(CommentGroupResponse output) {
                    super.onResult( output);
                    if (output.isSuccess()) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putInt( "type", 257);
                        msg.setData( data);
                        msg.obj = output;
                        msg.what = 256;
                        if (messageHandler != null) {
                            messageHandler.sendMessage( msg);
                        }
                        // A successful result with no comments frees the id, just as a failure
                        // does.
                        if (output.getComments() == null || output.getComments().size() == 0) {
                            pendingCommentIds.remove( comment.getCardId());
                        }
                    }
                    else {
                        pendingCommentIds.remove( comment.getCardId());
                    }
                }
            };
            listener.execute( request);
        }
    }

    /**
     * content must not be null because it is trimmed. The reply id is the reply target's card id,
     * or null for a top-level comment. anonymousFlag is "0" when logged in and "1" otherwise, and
     * userId falls back to "". The loading view is created lazily and shown after the task starts;
     * onCommentSent and onCommentError hide it.
     */
    public void sendComment(String content) {
        String cmd = null;
        if (replyComment != null) {
            cmd = replyComment.getCardId();
        }
        CommentRequest request = new CommentRequest().post().userName("anonymous").text(content.trim()).contentId(newsItem.getContentId()).replyId(cmd);
        request.avatarUrl( "");
        request.nickName( "");
        request.anonymousFlag( AppPrefs.getInstance( this).isLoggedIn() ? "0" : "1");
        UserInfo userInfo = UserInfoUtil.getUserInfo( this);
        if (userInfo != null) {
            request.userId(userInfo.getUserId());
        } else {
            request.userId("");
        }
        // The reply id is copied into a final local so the callbacks below can pass it on.
        final String oldCommand = cmd;
        CommentActionTask task = new CommentActionTask() {
            @Override
            protected void onResult(final CommentResponse result) {
                super.onResult( result);
                if (result.isSuccess()) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt( "type", 258);
                    msg.setData( data);
                    msg.obj = result;
                    msg.what = 256;
                    if (messageHandler != null) {
                        messageHandler.sendMessage(msg);
                    }
                    // Routed through runOnUiThread so the hooks, which hide the loading view, run
                    // on the UI thread wherever onResult is called.
                    runOnUiThread( new Runnable() {
                        public void run() {
                            onCommentSent( oldCommand);
                        }
                    });
                } else {
                    runOnUiThread( new Runnable() {
                        public void run() {
                            // The error code passed on is 2 when the result reports expiry, and 1
                            // otherwise.
                            onCommentError( oldCommand, result.isExpired() ? 2:1);
                        }
                    });
                }
            }
        };
        task.execute( request);
        if (this.loadingView == null) {
            initLoadingView();
        }
        loadingView.setStateRes( 1, R.string.ao);
    }

    @Override
    public void onRefresh() {
        // Unlike onPraised, this sends the message whether or not the query succeeded.
        CommentRequest request = new CommentRequest().query().contentId( newsItem.getContentId());
        CommentListTask listener = new CommentListTask() {
            @Override
            protected void onResult(CommentGroupResponse output) {
                super.onResult( output);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt( "type", 256);
                msg.setData( data);
                msg.obj = output;
                msg.what = 256;
                if (messageHandler != null) {
                    messageHandler.sendMessage( msg);
                }
            }
        };
        listener.execute( request);
    }

    @Override
    public void onMoreFloors(UserProfile comment) {
        // Asks for at most 10 floor entries of the given comment.
        CommentRequest request = new CommentRequest().queryFloors().contentId( newsItem.getContentId())
                .floorId( comment.getCardId())
                .floorStatus( comment.getMainStatus())
                .count( 10);
        CommentActionTask listener = new CommentActionTask() {
            @Override
            protected void onResult(CommentResponse output) {
                super.onResult( output);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt( "type", 259);
                msg.setData( data);
                msg.obj = output;
                msg.what = 256;
                if (messageHandler != null) {
                    messageHandler.sendMessage( msg);
                }
            }
        };
        listener.execute( request);
    }

    @Override
    public void onCommentAdded(final UserProfile comment) {
        // A null comment sends nothing. On success the handler gets a what-257 message with the
        // comment's card id under "cid"; on failure onCommentRemoved runs on the UI thread.
        if (comment != null) {
            CommentRequest request = new CommentRequest().operate().contentId( newsItem.getContentId())
                    .mainStatus( comment.getMainStatus())
                    .targetId( comment.getCardId());
            CommentActionTask listener = new CommentActionTask() {
                @Override
                protected void onResult(CommentResponse output) {
                    super.onResult( output);
                    if (output.isSuccess()) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("cid", comment.getCardId());
                        msg.setData(data);
                        msg.obj = output;
                        msg.what = 257;
                        if (messageHandler != null) {
                            messageHandler.sendMessage(msg);
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onCommentRemoved(comment);
                            }
                        });
                    }
                }
            };
            listener.execute( request);
        }
    }

    @Override
    public void onReplyAdded(UserProfile replyComment, UserProfile selectedComment) {
        this.replyComment = replyComment;
        this.selectedComment = selectedComment;
    }

    @Override
    public UserProfile getLastComment() {
        return selectedComment;
    }

    @Override
    public void onCountUpdated(long offset) {
        scrollOffset = offset;
    }

    /**
     * Passing true locks the swipe so the gesture cannot close the screen while it is set; does
     * nothing when swipe-back was not set up.
     */
    protected void setInputActive(boolean enabled) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setSwipeLocked(enabled);
        }
    }

    protected void onCommentSent(String content) {
        if (loadingView != null ) {
            loadingView.hide();
        }
    }

    protected void onCommentError(String content, int latency) {
        if (loadingView != null ) {
            loadingView.hide();
        }
    }

    protected void onCommentRemoved(UserProfile comment) {
        // Base behavior only calls FontSizeReporter.report; subclasses override it to update their
        // list.
        FontSizeReporter.report();
    }

    /**
     * Strings longer than 20 characters keep their first and last 10 characters around "...", and
     * a ":" is always appended. For example, "abcdefghijklmnopqrstuvwxy" (25 characters) becomes
     * "abcdefghij...pqrstuvwxy:". A string of exactly 20 characters is kept whole. Null yields
     * "null:" and an empty string yields ":".
     */
    protected String shortenText(String content) {
        try {
            if (!TextUtils.isEmpty(content) && content.length() > 20) {
                StringBuilder sb = new StringBuilder()
                        .append(content.substring(0, 10))
                        .append("...")
                        .append(content.substring(content.length() - 10, content.length()));
                sb.append(":");
                return sb.toString();
            }
        } catch (Exception e) {
        }
        return content + ":";
    }

    protected boolean isDetailMode() {
        // Detail mode holds when the launch source is 67 or the scenario reports a detail
        // scenario.
        return fromSource == 67 || scenario.isDetailScenario();
    }
}
