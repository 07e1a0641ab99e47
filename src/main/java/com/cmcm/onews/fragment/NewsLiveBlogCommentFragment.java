/*
 * Live blog comment list that loads an initial page, pages further on scroll, and polls once a
 * minute for newer comments. Responses arrive through displayComments, which routes each by
 * request id to the initial, more, added or refresh handler. The initial and refresh handlers
 * reschedule the poll through CommentHandler, so polling continues while the fragment is resumed;
 * onPause cancels it and onResume restarts it. Newer comments are prepended, with comments the
 * user just added filtered out. A "back to top" bar slides in when new comments arrive while the
 * user is scrolled down.
 */
package com.cmcm.onews.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.b.model.CommentGroupResponse;
import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.comment.CommentActionListener;
import com.cmcm.onews.comment.CommentListAdapter;
import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.NetworkType;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.DetailListView;
import com.cmcm.onews.ui.ListScrollCallback;
import com.cmcm.onews.util.DensityUtil;
import com.cmcm.onews.util.NetworkUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import news.aggregator.food.R;

public class NewsLiveBlogCommentFragment extends NewsBaseCommentFragment implements
        CommentActionListener, ListScrollCallback {

    /**
     * Length in milliseconds of the back bar slide animations triggered by scrolling and refresh.
     */
    private static final int DURATION = 150;
    /**
     * Scroll position fields are written by onScroll and onScrollStateChanged and read by
     * isCommentListOnTop.
     */
    public DetailListView commentsListView;
    private int mFirstVisibleItem;
    private int mFirstItemTop;
    private int mScrollState;

    /**
     * Total comment count. It starts from the server count and grows by one per local insert and
     * by the size of each refresh batch.
     */
    private long commentCount = 0;
    private boolean hasMorePage = false;
    private CommentListAdapter commentsListAdapter;
    private boolean isShow = false;
    /**
     * Slide distance of the back bar: 46 dp converted to pixels once, with the application
     * context.
     */
    private static final int BACK_Y = DensityUtil
            .dpToPx(AppContext.getContext(), 46);
    private ObjectAnimator translateY;
    private CommentHandler handler = null;
    private boolean isStopRefresh;
    /**
     * First comment of the latest initial or refresh result, sent with each poll message; while it
     * is null, polls use MESSAGE_DELAY_LOAD.
     */
    private UserProfile lastCommentItem = null;

    // Ids of comments added locally, dropped from later refresh results to avoid duplicates
    private Set commentCid = new HashSet();

    public static final int MESSAGE_DELAY_LOAD = 4097;
    public static final int MESSAGE_DELAY_REFRESH = 4098;

    /**
     * Poll interval: 60,000 ms, one minute.
     */
    public static final int TIME_MILLIS = 1000 * 60 * 1;

    // 回到评论顶部
    private RelativeLayout back;
    private TextView backTv;
    // 加载更多评论提示
    private ViewGroup commentLoadMoreLayout;
    ProgressBar commentProgressBar;
    TextView commentLoadMoreText;

    private View mFootView;

    /**
     * The news item is stored as ContentValues under ":news" and rebuilt in onCreate, together
     * with ":from".
     */
    public static NewsLiveBlogCommentFragment newInstance(
            ONewsScenario scenario, NewsItem news, int from) {
        NewsLiveBlogCommentFragment commentFragment = new NewsLiveBlogCommentFragment();
        return setArgument(commentFragment, scenario, news, from);
    }

    public static NewsLiveBlogCommentFragment setArgument(NewsLiveBlogCommentFragment commentFragment,
                                                     ONewsScenario scenario, NewsItem news, int from) {
        Bundle args = new Bundle();
        args.putParcelable(":scenario", scenario);
        args.putParcelable(":news", news.toContentValues());
        args.putInt(":from", from);
        commentFragment.setArguments(args);
        return commentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ContentValues values = args.getParcelable(":news");
            mONews = NewsItem.fromContentValues(values);
            mFrom = args.getInt(":from");
        }
    }


    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = infalter.inflate(R.layout.onews__fragment_liveblog_comment_list,
                container, false);

        commentsListView = (DetailListView) rootView.findViewById(R.id.comment_list);

        back = (RelativeLayout) rootView.findViewById(R.id.news_list_back);

        backTv = (TextView) rootView.findViewById(R.id.fresh_btn);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToComment();
            }
        });

        // Duration 0 moves the bar up out of view at once and sets isShow, so the first showBack
        // call can slide it in.
        hideBack(0);

        // The footer is inflated without a parent and added to the list, so the list's last
        // position is the footer row.
        mFootView = infalter.inflate(R.layout.onews_comment_more, null);
        commentsListView.addFooterView(mFootView);

        commentLoadMoreLayout = (ViewGroup) rootView.findViewById(R.id.comment_load_more_layout);
        commentProgressBar = (ProgressBar) rootView.findViewById(R.id.comment_load_more_progressbar);
        commentLoadMoreText = (TextView) rootView.findViewById(R.id.comment_load_more_btn);

        commentsListAdapter = new CommentListAdapter(getActivity(), this);
        commentsListAdapter.setListView(commentsListView);
        commentsListView.setAdapter(commentsListAdapter);
        commentsListView.setScrollCallback(this);
        handler = new CommentHandler(this);

        // The initial request is sent here; its result comes back through displayComments with id
        // 256.
        loadComments();

        return rootView;
    }

    /**
     * isShow is set by hideBack and cleared here, so each method animates only from the opposite
     * state, and repeated calls do nothing.
     */
    private void showBack(long d) {
        if (isShow) {
            isShow = false;
            handleAnimation(true, d);
        }
    }

    private void hideBack(long d) {
        if (!isShow) {
            isShow = true;
            handleAnimation(false, d);
        }
    }

    private void handleAnimation(boolean show, long d) {
        if (null == back) {
            return;
        }
        // Showing slides the bar from -BACK_Y down to 0; hiding slides it from 0 up to -BACK_Y.
        if (show) {
            translateY = ObjectAnimator.ofFloat(back, "translationY", -BACK_Y, 0);
        } else {
            translateY = ObjectAnimator.ofFloat(back, "translationY", 0, -BACK_Y);
        }
        translateY.setDuration(d);
        translateY.start();
    }

    public boolean isCommentListOnTop() {
        // All three must hold: the list is idle, row 0 is first and its top is flush at 0, so a
        // list resting partly scrolled or still flinging does not count.
        return mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && mFirstVisibleItem == 0 && mFirstItemTop == 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        this.mScrollState = scrollState;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The last position is the footer. For example, 20 rows plus the footer give a count
            // of 21, so reaching index 20 means the footer is visible.
            int totalItemCount = view.getCount() - 1;
            int lastIndex = view.getLastVisiblePosition();
            // More is requested only when the server count exceeds the loaded groups. Offline, the
            // footer shows the last-comment text instead of a spinner.
            if (hasMorePage && lastIndex == totalItemCount) {
                if (NetworkUtil.isNetworkAvailable(NewsSdk.INSTAMCE.getAppContext())) {
                    showLoadMore();
                    loadMoreComments();
                } else {
                    showNoMoreLayout();
                }
            }
        }
    }

    @Override
    public void onEventInUiThread(NewsEvent event) {
        super.onEventInUiThread(event);
        if (event instanceof EventNetworkChanged) {
            EventNetworkChanged changedEvent = (EventNetworkChanged) event;
            NetworkType type = changedEvent.getNetworkType();
            // Losing the network stops the footer spinner by showing the last-comment text.
            if (type == NetworkType.NO) {
                showNoMoreLayout();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
        // The top offset is only read while row 0 is first, so the value is meaningful only
        // together with mFirstVisibleItem == 0.
        if (mFirstVisibleItem == 0) {
            View firstVisibleItemView = view.getChildAt(mFirstVisibleItem);
            if (firstVisibleItemView != null) {
                mFirstItemTop = firstVisibleItemView.getTop();
            }
        }

        // Scrolling back to the very top hides the back bar.
        if (mFirstVisibleItem == 0 && mFirstItemTop == 0) {
            hideBack(DURATION);
        }
    }

    @Override
    public void onSizeChanged() {
    }

    @Override
    public int getInVisibleHeaderAndFooter() {
        return 0;
    }

    @Override
    public int getInVisibleHeaderAndFooterFromIndex(int index) {
        return 0;
    }

    @Override
    public void displayComments(CommentResponse response, int requestId) {
        switch (requestId) {
            // 256 is the initial load, 257 the next page, 258 a comment the user added, and 259 a
            // poll refresh; any other id is ignored.
            case 256:
                displayAllComments(response);
                break;

            case 257:
                displayMoreComments(response);
                break;
            case 258:
                displayAddComments(response, getGroupPosition());
                break;
            case 259:
                displayRefreshComments(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollY(int y, int dy, AbsListView view) {
    }

    @Override
    protected void displayAllComments(CommentResponse response) {
        if (response instanceof CommentGroupResponse) {
            // Only grouped responses are used, and comments are read from the group under the key
            // "get".
            Map comments = ((CommentGroupResponse) response).getGroupedComments();
            if (!isEmpty(comments)) {
                List list = (List) comments.get("get");
                if (list != null && !list.isEmpty()) {
                    // The first entry becomes the reference the next refresh poll carries.
                    lastCommentItem = (UserProfile) list.get(0);

                    commentLoadMoreLayout.setVisibility(View.VISIBLE);
                    commentsListAdapter.setInitialComments(list);
                    commentsListAdapter.refresh();
                    commentCount = response.getCount();
                    showCommentCount(commentCount);
                    // For example, 20 groups loaded against a count of 57 leaves more pages, while
                    // 57 of 57 shows the last-comment footer.
                    hasMorePage = commentsListAdapter.getGroupCount() < commentCount;
                    if (!hasMorePage) {
                        showNoMoreLayout();
                    }
                }
            }
        }

        // The poll is scheduled even when the response is empty or not grouped, so a failed first
        // load is retried after a minute.
        requestCommentsDelay(TIME_MILLIS);

    }

    @Override
    protected void displayMoreComments(CommentResponse response) {
        // The spinner is cleared before the result is checked, so an empty page still leaves the
        // footer text visible.
        hideLoadMore();
        if (response instanceof CommentGroupResponse) {
            Map comments = ((CommentGroupResponse) response).getGroupedComments();
            if (!isEmpty(comments)) {
                List list = (List) comments.get("get");
                if (list != null && !list.isEmpty()) {
                    commentLoadMoreLayout.setVisibility(View.VISIBLE);
                    commentsListAdapter.appendComments(list);
                }
            }
        }

        // The count is not changed by paging, so hasMorePage turns false once the loaded groups
        // reach the server count.
        if (commentsListAdapter != null) {
            hasMorePage = commentsListAdapter.getGroupCount() < commentCount;
            if (!hasMorePage) {
                showNoMoreLayout();
            }
        }
    }

    @Override
    protected void displayAddComments(CommentResponse response, UserProfile newsItem) {
        // Only the first returned comment is inserted, under the group passed in.
        if (response.getComments() != null && response.getComments().size() > 0) {
            commentLoadMoreLayout.setVisibility(View.VISIBLE);
            UserProfile item = (UserProfile) response.getComments().get(0);
            commentsListAdapter.insertComment(item, newsItem);
            // Recording the card id lets displayRefreshComments drop this comment when the next
            // poll returns it.
            commentCid.add(item.getCardId());
            commentCount++;
            showCommentCount(commentCount);
            hasMorePage = commentsListAdapter.getGroupCount() < commentCount;
            if (!hasMorePage) {
                showNoMoreLayout();
            }
            // Jumping to the top shows the user their newly added comment.
            scrollToComment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag makes requestCommentsDelay a no-op, so a response that arrives while paused
        // does not schedule another poll.
        isStopRefresh = true;
        if (handler.hasMessages(MESSAGE_DELAY_LOAD)) {
            handler.removeMessages(MESSAGE_DELAY_LOAD);
        }
        if (handler.hasMessages(MESSAGE_DELAY_REFRESH)) {
            handler.removeMessages(MESSAGE_DELAY_REFRESH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A poll is restarted only after a pause; on the first resume the flag is still false, and
        // the load from onCreateView schedules the first poll.
        if (isStopRefresh) {
            isStopRefresh = false;
            requestCommentsDelay(TIME_MILLIS);
        }
    }

    /**
     * With refresh stopped, nothing is queued. Otherwise one message carrying lastCommentItem is
     * queued after the delay.
     */
    private void requestCommentsDelay(long delay) {
        if (isStopRefresh) {
            return;
        }
        Message message = Message.obtain();
        if (lastCommentItem == null) {
            message.what = MESSAGE_DELAY_LOAD;
        } else {
            message.what = MESSAGE_DELAY_REFRESH;
        }
        message.obj = lastCommentItem;
        handler.sendMessageDelayed(message, delay);
    }

    @Override
    protected void displayRefreshComments(CommentResponse response) {
        super.displayRefreshComments(response);
        if (response.getComments() != null && response.getComments().size() > 0) {

            // The reference advances to the first returned comment before filtering, even if that
            // comment is then removed as a local duplicate.
            lastCommentItem = (UserProfile) response.getComments().get(0);

            List comments = response.getComments();
            // Each locally added id is removed from the set when its copy arrives, so the set only
            // holds ids not yet seen. For example, with {A} and a result [A, B], A is dropped, the
            // set becomes empty, and only B is prepended, raising the count by 1.
            if (!commentCid.isEmpty()) {

                Iterator it = comments.iterator();

                while (it.hasNext()) {
                    Iterator forIt = commentCid.iterator();
                    UserProfile newsItem = (UserProfile) it.next();
                    while (forIt.hasNext()) {
                        String cid = (String) forIt.next();
                        if (newsItem.getCardId().equals(cid)) {
                            it.remove();
                            forIt.remove();
                        }
                    }
                }
            }

            // If everything was filtered out, the list and count stay unchanged, but the poll is
            // still rescheduled below.
            if (comments.size() > 0) {
                commentsListAdapter.prependComments(comments);
                commentCount += comments.size();
                showCommentCount(commentCount);

                // Readers resting at the top are moved to the new comments; otherwise the back bar
                // slides in so they can jump up.
                if (isCommentListOnTop()) {
                    scrollToComment();
                } else {
                    showBack(DURATION);
                }
            }
        }
        requestCommentsDelay(TIME_MILLIS);
    }

    @Override
    public void displayMoreFloorComments(CommentResponse response, String rootId) {
        if (response.getComments() != null && response.getComments().size() > 0) {
            // The replies for the thread with rootId are replaced by the returned list; an empty
            // result leaves them as they are.
            commentsListAdapter.replaceReplies(response.getComments(), rootId);
        }
    }

    private void loadMoreComments() {
        if (commentsListAdapter == null || commentsListAdapter.getGroupCount() == 0) {
            return;
        }
        // The last loaded group is passed as the paging reference; with no groups loaded, nothing
        // is requested.
        super.loadMoreComments(commentsListAdapter.getGroupItem(commentsListAdapter.getGroupCount() - 1));
    }

    public void scrollToComment() {
        if (commentsListAdapter != null && !commentsListAdapter.isEmpty() && commentsListView.isReady()) {
            // The 100 ms delay lets the list apply the adapter change before selecting row 0.
            commentsListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentsListView.setSelection(0);
                }
            }, 100);
        }
    }

    /**
     * Footer end state: shows the last-comment text and hides the spinner. Returns early without
     * an activity or footer views.
     */
    private void showNoMoreLayout() {
        Activity activity = getActivity();
        if (null == activity || commentLoadMoreText == null || commentProgressBar == null) {
            return;
        }
        String lastCommentText = getResources().getString(R.string.onews_sdk_detail_last_comment);
        commentLoadMoreText.setText(lastCommentText);
        commentLoadMoreText.setVisibility(View.VISIBLE);
        commentProgressBar.setVisibility(View.GONE);
    }

    private void showLoadMore() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        String comments_being_load = getResources().getString(R.string.onews_comments_being_load);
        commentLoadMoreText.setText(comments_being_load);
        // The loading text is set but kept hidden; only the spinner shows while the next page
        // loads.
        commentLoadMoreText.setVisibility(View.GONE);
        commentProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadMore() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // The swap back to text runs only if the spinner is showing, and it is posted to the UI
        // thread through the activity.
        if (commentProgressBar.getVisibility() == View.VISIBLE) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentProgressBar.setVisibility(View.GONE);
                    commentLoadMoreText.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
