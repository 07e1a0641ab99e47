package com.cmcm.onews.comment;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcm.b.model.CommentGroupResponse;
import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.event.CommentCountEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.fragment.NewsBaseCommentFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.DetailListView;
import com.cmcm.onews.ui.ListScrollCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The comment page of an article: its hot comments, then all comments newest first with their
 * reply threads, a page more each time the reader comes to rest at the end. The host activity
 * (a NewsCommentActivity) sends the requests and hands the answers back through displayComments
 * and displayMoreFloorComments.
 */
public class NewsOnePageCommentFragment extends NewsBaseCommentFragment implements ListScrollCallback {
    /** At most this many hot comments head the list. */
    static final int HOT_LIMIT = 3;

    private DetailListView commentsListView;
    private CommentListAdapter commentsListAdapter;
    private View emptyView;
    private View mFootView;
    private ViewGroup commentLoadMoreLayout;
    private ProgressBar commentProgressBar;
    private TextView commentLoadMoreText;

    private long commentCount = 0;
    private boolean hasMorePage = false;

    public static NewsOnePageCommentFragment newInstance(NewsItem news, ONewsScenario scenario, int from) {
        NewsOnePageCommentFragment fragment = new NewsOnePageCommentFragment();
        Bundle args = new Bundle();
        args.putParcelable(":scenario", scenario);
        args.putParcelable(":news", news.toContentValues());
        args.putInt(":from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ContentValues values = args.getParcelable(":news");
            if (values != null) {
                mONews = NewsItem.fromContentValues(values);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.onews__fragment_comment_list, container, false);
        commentsListView = (DetailListView) rootView.findViewById(R.id.comment_list);
        emptyView = rootView.findViewById(R.id.comment_empty);

        mFootView = inflater.inflate(R.layout.onews_comment_more, commentsListView, false);
        commentLoadMoreLayout = (ViewGroup) mFootView.findViewById(R.id.comment_load_more_layout);
        commentProgressBar = (ProgressBar) mFootView.findViewById(R.id.comment_load_more_progressbar);
        commentLoadMoreText = (TextView) mFootView.findViewById(R.id.comment_load_more_btn);
        commentsListView.addFooterView(mFootView, null, false);

        setAdapter(new CommentListAdapter(getActivity(), this));
        commentsListView.setScrollCallback(this);

        loadComments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        commentsListView = null;
        commentsListAdapter = null;
    }

    private void setAdapter(CommentListAdapter adapter) {
        commentsListAdapter = adapter;
        adapter.setListView(commentsListView);
        commentsListView.setAdapter(adapter);
    }

    @Override
    public void displayComments(CommentResponse response, int type) {
        // Answers can come before the views exist (the host loads as it starts); the page loads
        // its own first answer once its views are made.
        if (commentsListAdapter == null || response == null) {
            return;
        }
        // 256 the first page, 257 the next page, 258 the reader's posted comment, 259 newer ones.
        switch (type) {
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

    /** Every first page builds the list anew, so a reload shows what the server holds now. */
    @Override
    protected void displayAllComments(CommentResponse response) {
        if (!(response instanceof CommentGroupResponse) || !response.isSuccess()) {
            updateFooter();
            return;
        }
        Map groups = ((CommentGroupResponse) response).getGroupedComments();
        CommentListAdapter adapter = new CommentListAdapter(getActivity(), this);
        if (!isEmpty(groups)) {
            List recent = (List) groups.get("get");
            if (recent != null && !recent.isEmpty()) {
                adapter.setInitialComments(recent);
            }
            List hot = (List) groups.get("hot");
            if (hot != null && !hot.isEmpty()) {
                adapter.addHotComments(new ArrayList(subHotList(hot, HOT_LIMIT)));
            }
        }
        setAdapter(adapter);
        adapter.refresh();
        commentCount = response.getCount();
        showCommentCount(commentCount);
        updateFooter();
    }

    @Override
    protected void displayMoreComments(CommentResponse response) {
        if (response instanceof CommentGroupResponse) {
            Map groups = ((CommentGroupResponse) response).getGroupedComments();
            if (!isEmpty(groups)) {
                List list = (List) groups.get("get");
                if (list != null && !list.isEmpty()) {
                    commentsListAdapter.appendComments(list);
                }
            }
        }
        updateFooter();
    }

    @Override
    protected void displayAddComments(CommentResponse response, UserProfile parent) {
        List comments = response.getComments();
        if (comments == null || comments.isEmpty()) {
            return;
        }
        UserProfile item = (UserProfile) comments.get(0);
        commentsListAdapter.insertComment(item, parent);
        commentCount++;
        showCommentCount(commentCount);
        updateFooter();
        selectComment(item);
    }

    /** Newer comments come newest first; each one not shown yet goes in above the older ones. */
    @Override
    protected void displayRefreshComments(CommentResponse response) {
        List comments = response.getComments();
        if (comments == null || comments.isEmpty()) {
            return;
        }
        Set<String> shown = new HashSet<String>();
        for (int i = 0; i < commentsListAdapter.getGroupCount(); i++) {
            shown.add(commentsListAdapter.getGroupItem(i).getCardId());
        }
        for (int i = comments.size() - 1; i >= 0; i--) {
            UserProfile item = (UserProfile) comments.get(i);
            if (!shown.contains(item.getCardId())) {
                commentsListAdapter.insertComment(item, null);
                commentCount++;
            }
        }
        showCommentCount(commentCount);
        updateFooter();
    }

    /** The count goes to the host and, as an event, to the comment count of the page's bar. */
    @Override
    protected void showCommentCount(long count) {
        super.showCommentCount(count);
        NewsEventBus.getInstance().add(new CommentCountEvent(count));
    }

    @Override
    public void displayMoreFloorComments(CommentResponse response, String rootId) {
        if (commentsListAdapter != null && response != null && response.getComments() != null
                && !response.getComments().isEmpty()) {
            commentsListAdapter.replaceReplies(response.getComments(), rootId);
        }
    }

    @Override
    protected void updateCommentList() {
        loadComments();
    }

    private void selectComment(UserProfile item) {
        for (int i = 0; i < commentsListAdapter.getGroupCount(); i++) {
            if (commentsListAdapter.getGroupItem(i) == item) {
                commentsListView.setSelectedGroup(i);
                return;
            }
        }
    }

    /**
     * More pages while fewer comments are shown than the server counts. The footer offers the
     * next page, or says the last comment is shown; with no comments the empty note shows.
     */
    private void updateFooter() {
        int shown = commentsListAdapter.getCommentCount();
        hasMorePage = shown < commentCount;
        emptyView.setVisibility(commentsListAdapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
        commentProgressBar.setVisibility(View.GONE);
        if (shown == 0) {
            commentLoadMoreLayout.setVisibility(View.GONE);
            return;
        }
        commentLoadMoreLayout.setVisibility(View.VISIBLE);
        commentLoadMoreText.setVisibility(View.VISIBLE);
        commentLoadMoreText.setText(hasMorePage ? R.string.onews_comments_load_more
                : R.string.onews_sdk_detail_last_comment);
    }

    private void loadMoreComments() {
        if (commentsListAdapter == null || commentsListAdapter.getCommentCount() == 0) {
            return;
        }
        commentLoadMoreText.setText(R.string.onews_comments_being_load);
        commentProgressBar.setVisibility(View.VISIBLE);
        // The oldest comment shown is the last group; the next page is older than it.
        loadMoreComments(commentsListAdapter.getGroupItem(commentsListAdapter.getGroupCount() - 1));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer is the last row: coming to rest with it in view asks for the next page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMorePage
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            loadMoreComments();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollY(int y, int dy, AbsListView view) {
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
}
