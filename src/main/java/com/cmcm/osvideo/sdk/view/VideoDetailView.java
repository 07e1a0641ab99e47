/*
 * Shows the detail panel under a playing video: a RecyclerView whose rows are header rows for the
 * video and its publisher, then an optional block of hot comments, then recent comments, with
 * bottom paging and a comment input bar. loadVideo clears all state and starts up to three
 * asynchronous requests: related videos, hot comments in standard mode, and recent comments. A
 * response is used only if its callback is still the current one for its kind and not canceled; it
 * then replaces or extends the shared lists and refreshes the adapter. selectNext and
 * selectPrevious walk the related-video list, switch the current video and reload its comments. A
 * global-layout listener, registered while the view is shown, infers the soft keyboard from the
 * root view's height and, in the non-standard layout, adds or removes dimming overlays.
 */
package com.cmcm.osvideo.sdk.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.adapter.BaseItem;
import com.cmcm.osvideo.sdk.adapter.FollowItem;
import com.cmcm.osvideo.sdk.adapter.FollowViewHolder;
import com.cmcm.osvideo.sdk.adapter.LikeListener;
import com.cmcm.osvideo.sdk.adapter.LoadingItem;
import com.cmcm.osvideo.sdk.adapter.TextItem;
import com.cmcm.osvideo.sdk.adapter.UserItem;
import com.cmcm.osvideo.sdk.adapter.VideoItem;
import com.cmcm.osvideo.sdk.adapter.VideoItemViewHolder;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.CommentLoader;
import com.cmcm.osvideo.sdk.cache.LikeManager;
import com.cmcm.osvideo.sdk.cache.RequestCallback;
import com.cmcm.osvideo.sdk.cache.RequestDispatcher;
import com.cmcm.osvideo.sdk.cache.RequestFactory;
import com.cmcm.osvideo.sdk.cache.RequestType;
import com.cmcm.osvideo.sdk.cache.VideoRequest;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.cache.model.Streamer;
import com.cmcm.osvideo.sdk.Item;
import com.cmcm.osvideo.sdk.report.PageReportHelper;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.DrawableUtil;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.recyclelibrary.RefreshRecyclerView;
import com.cmcm.recyclelibrary.util.LoadMode;
import com.cmcm.recyclelibrary.loadmore.LoadMoreWrapper;
import com.cmcm.recyclelibrary.util.WrapperFactory;
import com.cmcm.recyclelibrary.widget.RotateLoadingView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The layout is chosen once from the SDK layout mode into isStandard. Standard mode shows two
 * header rows, a hot-comment block and a send button. The other mode shows one header row, a share
 * button, a comment-count badge and keyboard overlays. List and request state sits in
 * package-visible fields that the row items and request callbacks read directly.
 */
public class VideoDetailView extends FrameLayout implements View.OnClickListener, LikeListener {

    /**
     * Input hint captured on the first loadVideo; setReplyTip treats any text equal to it as
     * having no reply target.
     */
    private CharSequence defaultHint;

    /**
     * Row items indexed by adapter position for onPositionChanged and reportWatched; cleared
     * together with the related videos in clearRelated.
     */
    ArrayList adapterItems = new ArrayList();
    RefreshRecyclerView recyclerView;
    private View rootView;
    /**
     * Full screen height read once at inflation; isKeyboardVisible compares the root view's height
     * against it.
     */
    private int screenHeight;

    private LinearLayout.LayoutParams commentBarParams;
    private View commentBar;
    private View lowerLayout;

    /**
     * Holder whose item view updateActionButtons reads the like icon and count views from.
     */
    VideoItemViewHolder actionHolder;
    private TextView countView;

    private RotateLoadingView footerView;
    private RotateAnimation loadingAnimation;
    private View loadingView;

    /**
     * Recent rows: a section TextItem followed by VideoItem comment rows; replaced as a whole by
     * setRecentComments and appended to when paging.
     */
    ArrayList recentComments = new ArrayList();
    /**
     * Hot rows: a TextItem header plus one VideoItem per hot comment; displayed only when it holds
     * exactly four entries.
     */
    ArrayList hotComments = new ArrayList();
    /**
     * Raw Streamer objects from recent-comment responses, kept unique by channel id in
     * addLoadedComments.
     */
    ArrayList loadedComments = new ArrayList();
    /**
     * FeedItem list from the related-video request; selectNext and selectPrevious walk it and
     * reportExposure reports from it.
     */
    ArrayList relatedVideos = new ArrayList();

    /**
     * Total view time last handed to videoListener.reportExposure; sent with the exposure list.
     */
    long watchTime = 0L;
    /**
     * System.nanoTime of the last send attempt, used for the one-second throttle in sendComment.
     */
    private long lastSendTime = 0;

    /**
     * Set when a non-paging recent-comment load returns nothing, cleared when one returns comments
     * or on reset.
     */
    boolean noRecentComments = false;

    /**
     * Guards loadDetail so related videos are requested once per video; cleared by clearRelated.
     */
    boolean detailLoaded = false;

    /**
     * True while a recent-comment request is in flight; a further loadComments call is then
     * rejected, not queued.
     */
    boolean commentLoading = false;
    boolean hotCommentLoading = false;
    /**
     * Set when a send is tried while the host is not enabled; resumePendingSend replays the tap on
     * the next onShow.
     */
    private boolean pendingSend = false;
    boolean pendingRefresh = false;

    /**
     * The latest callback of each request kind. Each callback compares itself with its field, so
     * responses of replaced or canceled requests are dropped.
     */
    private RequestCallback sendCallback = null;
    private RequestCallback commentCallback = null;
    private RequestCallback hotCallback = null;
    private RequestCallback detailCallback = null;

    /**
     * Reply target and text prefix for the next sent comment; clearReplyTip nulls both, so
     * sendComment copies them before resetting the input.
     */
    String replyId;
    String replyPrefix;

    /**
     * Header rows: statsTracker is always row 0 and relatedAdapter is row 1 in standard mode only.
     * loadVideo rebuilds both; selectVideo updates them in place.
     */
    FollowItem relatedAdapter;
    LoadingItem statsTracker;

    EditText commentInput;
    private TextView replyTipView;
    private ImageView sendButton;
    private ImageView commentButton;
    private TextView badgeView;
    private View inputPanel;
    ImageView sendIcon;
    private View dimOverlay;
    private View bottomOverlay;
    private View extraView;

    private FrameLayout bottomPanel;

    /**
     * Identify the video whose comments are loaded and sent; loadVideo falls back to a fixed
     * region when the item has no offset tag.
     */
    String contentId;
    String region;
    String category;
    FeedItem currentVideo;
    InputMethodManager inputMethodManager;

    FollowViewHolder detailAdapter;

    /**
     * Fixed at inflation from the SDK layout mode. It decides the header count, the page size,
     * which bar layout is inflated and whether overlays are used.
     */
    boolean isStandard;

    private LoadMoreWrapper loadMoreController;

    /**
     * Static, so one map is shared by every instance; resetAll clears it on each reset.
     */
    private static HashMap<String, Integer> positions = new HashMap<>();

    /**
     * Static app key set by loadVideo; videoListener also returns it as the report scenario.
     */
    static String appId;

    public VideoDetailView(Context context) {
        super(context);
    }

    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wires the view once the layout is inflated. Order matters: commentInput must be found before
     * initInputStyle and the key listener, and commentBar before setCommentBarHeight and
     * initLowerView, whose ViewStubs live inside it. The loading view must exist before any load
     * can call showLoading. commentAdapter is a field initializer, so it already exists when the
     * load-more wrapper is built.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        isStandard = VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD;
        recyclerView = (RefreshRecyclerView) findViewById(R.id.ak);
        rootView = findViewById(R.id.s);
        screenHeight = ScreenUtils.getScreenHeight();
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        // 1 is LinearLayoutManager.VERTICAL.
        lm.setOrientation(1);
        footerView = new RotateLoadingView(getContext(), LoadMode.BOTTOM);
        footerView.setSuppressHint(true);
        // Wraps the adapter with a bottom footer. Reaching the end calls FooterLoader, and each
        // finished load calls LoadMoreController.
        loadMoreController = WrapperFactory.create(commentAdapter, lm).setLoadMode(LoadMode.BOTTOM).setFooterView(footerView)
                .setOnLoadMoreListener(new FooterLoader()).setOnLoadCompleteListener(new LoadMoreController());
        loadMoreController.attach(recyclerView, getContext());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Related-video visibility is sampled only when scrolling stops, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportWatched(view);
                }
            }
        });

        // For any host package other than the one named here, the list gets bottom padding of the
        // same dimension later applied as the comment-bar height.
        if (!this.getContext().getPackageName().equals("com.cmcm.videome")) {
            View holder = findViewById(R.id.al);
            holder.setPadding(holder.getPaddingLeft(), holder.getPaddingTop(), holder.getPaddingRight(), this.getContext().getResources().getDimensionPixelSize(R.dimen.d));
        }

        replyTipView = (TextView) findViewById(R.id.i);
        commentInput = (EditText) findViewById(R.id.n);
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        initInputStyle();
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP of Enter triggers a send, so the down and up events of one press
                // do not both send.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });
        commentBar = findViewById(R.id.o);
        commentBarParams = (LinearLayout.LayoutParams) commentBar.getLayoutParams();
        if (!this.getContext().getPackageName().equals("com.cmcm.videome")) {
            setCommentBarHeight(getResources().getDimensionPixelSize(R.dimen.d));
        }
        initLoadingAnimation();
        countView = (TextView) findViewById(R.id.m);
        initLowerView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The hint depends on whether the host is enabled, which may have changed while the view
        // was hidden.
        if (visibility == VISIBLE) {
            updateHint();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // On hide, reporting runs before reset, so the exposure report still sees the related
        // videos that reset clears. Any visibility other than GONE counts as showing.
        super.setVisibility(visibility);
        if(visibility == GONE) {
            onHide(null);
            reset();
        } else {
            onShow(null);
        }
    }

    @Override
    public void updateCommentLike(String commentId, boolean like) {
        if (commentId != null) {
            if (hotComments != null) {
                for (Object com : hotComments) {
                    if (com instanceof VideoItem) {
                        if (commentId.equals(((VideoItem) com).card.getChannelId())) {
                            ((VideoItem) com).card.setHaveLiked(like);
                        }
                    }
                }

            }
            if (recentComments != null) {
                for (Object com : recentComments) {
                    if (com instanceof VideoItem) {
                        if (commentId.equals(((VideoItem) com).card.getChannelId())) {
                            ((VideoItem) com).card.setHaveLiked(like);
                        }
                    }
                }
            }
            if (commentAdapter != null) {
            }
        }
    }

    /**
     * Adapter over the three row groups. It holds no list of its own and reads the fields through
     * getItemAt and the count helpers on every call.
     */
    RecyclerView.Adapter commentAdapter = new RecyclerView.Adapter() {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseItem item = getItemAt(viewType);
            return item.onCreateViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseItem item = getItemAt(position);
            item.onBindViewHolder(holder, position, VideoDetailView.this);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the position itself, so onCreateViewHolder can pass viewType
            // straight to getItemAt to find the row that creates the holder; every position gets
            // its own view type.
            return position;
        }

        @Override
        public int getItemCount() {
            // Example: standard mode with four hot rows and five recent rows gives 4 + 5 + 2 = 11.
            // With fewer than four hot rows the hot block counts as zero.
            return getHotCount() + recentComments.size() + getHeaderCount();
        }

    };

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any branch runs, including the click replayed
        // by resumePendingSend.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.at) {
            sendComment();
        } else if (vid == R.id.aw) {
            VideoSDKManager.getInstance().shareVideo(getContext(), appId, category, currentVideo, "DETAIL_COMMENT", "custom_dialog");
        }

    }

    /**
     * Tags the report as coming from the detail page and starts visibility tracking. It then
     * replays a pending send if the host is now enabled and registers the keyboard listener on
     * rootView's observer, after first calling the removal helper.
     */
    public void onShow(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("from", "DETAIL");
        videoListener.onVisibleToUser(bundle);
        resumePendingSend();
        DrawableUtil.removeOnGlobalLayoutListener(this, layoutListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Mirror of onShow: stops tracking and drops the keyboard listener. It then marks the
     * on-screen related videos as seen and sends the exposure list for them.
     */
    public void onHide(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("from", "DETAIL");
        videoListener.onHideToUser(bundle);
        DrawableUtil.removeOnGlobalLayoutListener(this, layoutListener);
        reportWatched(recyclerView.getRecyclerView());
        reportExposure();
    }

    /**
     * Entry point for a new video. Everything from the previous video is cleared first, including
     * its in-flight requests. Then the header rows are rebuilt and the loads start; hot comments
     * are requested only in standard mode. Example: an item with an empty offset tag loads
     * comments with region "br".
     */
    public void loadVideo(String appKey, String category, FeedItem item) {
        reset();
        loadMoreController.setFooterView(footerView);
        recyclerView.setLoadMode(LoadMode.BOTTOM);
        VideoDetailView.appId = appKey;
        this.category = category;
        this.currentVideo = item;
        Publisher publisher = item.getPublisher();
        relatedAdapter = new FollowItem(publisher, currentVideo);
        statsTracker = new LoadingItem(getContext(), appId, this.category, currentVideo);
        this.contentId = item.getContentId();
        this.region = item.getOffsetTag();
        if (TextUtils.isEmpty(region)) {
            region = "br";
        }
        // Captured once on the first load; setReplyTip and resetInput compare against this value.
        if (defaultHint == null) {
            defaultHint = commentInput.getHint();
        }
        loadDetail();
        if (isStandard) {
            loadHotComments();
        }
        loadComments(null, null, false);
    }

    public void dismissInput() {
        hideInput(true);
    }

    /**
     * With notify, the keyboard overlays are removed directly instead of waiting for the layout
     * listener to see the keyboard close.
     */
    public void hideInput(boolean notify) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        if (notify) {
            hideKeyboardOverlay();
        }
    }

    public void showInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, 0);
    }

    /**
     * Standard mode updates a like icon and the like count; the other mode updates only an icon,
     * from a different drawable pair. actionHolder must be set before this is called.
     */
    public void updateActionButtons() {
        boolean liked = LikeManager.isLiked(currentVideo);
        if (isStandard) {
            ((ImageView) actionHolder.itemView.findViewById(R.id.T)).setImageResource(liked ? R.drawable.o : R.drawable.p);
            ((TextView) actionHolder.itemView.findViewById(R.id.S)).setText(this.currentVideo.getLikeCountText(liked));
        } else {
            ((ImageView) actionHolder.itemView.findViewById(R.id.U)).setImageResource(liked ? R.drawable.q : R.drawable.t);
        }
    }

    public void setCommentBarHeight(int height) {
        // Skips setLayoutParams when the height is unchanged, since that call requests a new
        // layout.
        if (this.commentBarParams.height != height) {
            this.commentBarParams.height = height;
            this.commentBar.setLayoutParams(this.commentBarParams);
        }
    }

    /**
     * Non-standard mode only: records the visible related videos and sends the exposure list.
     */
    public void refreshList() {
        if (!isStandard) {
            reportWatched(recyclerView.getRecyclerView());
            reportExposure();
        }
    }

    public void pauseTracking() {
        if (!isStandard) {
            videoListener.onHideToUser(null);
        }
    }

    public View getCommentBar() {
        return commentBar;
    }

    /**
     * Finds reference in relatedVideos and returns the entry before it, or null if reference is
     * first or absent. With select, it also makes that entry current. An entry whose second
     * content id equals the marker string is skipped by recursing from it, so the search moves one
     * further back. Without select, the neighbour is returned even if it is such an entry.
     * Example: in [A, X, B] with X marked, selectPrevious(B, true) recurses on X and selects A.
     */
    public FeedItem selectPrevious(FeedItem reference, boolean select) {
        String contentId = reference.getContentId();
        for (int i = 0; i < relatedVideos.size(); i++) {
            FeedItem item = (FeedItem) relatedVideos.get(i);
            if (item.getContentId().equals(contentId)) {
                int index = i - 1;
                if (index >= 0) {
                    if (select) {
                        item = (FeedItem) relatedVideos.get(index);
                        if (item.getContentId2().equals("0x40")) {
                            return this.selectPrevious(item, select);
                        }
                        this.currentVideo = item;
                        onPositionChanged(index);
                        reportRelatedClick(index, item);
                    }
                    return (FeedItem) relatedVideos.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Same walk as selectPrevious in the other direction; returns null when reference is last or
     * absent. Example: in [A, X, B] with X marked, selectNext(A, true) recurses on X and selects
     * B. If the marked entry is last, the recursion finds no next entry and returns null.
     */
    public FeedItem selectNext(FeedItem reference, boolean select) {
        String contentId = reference.getContentId();
        for (int i = 0; i < relatedVideos.size(); i++) {
            FeedItem item = (FeedItem) relatedVideos.get(i);
            if (item.getContentId().equals(contentId)) {
                int index = i + 1;
                if (index < relatedVideos.size()) {
                    if (select) {
                        item = (FeedItem) relatedVideos.get(index);
                        if (item.getContentId2().equals("0x40")) {
                            return this.selectNext(item, select);
                        }
                        this.currentVideo = item;
                        onPositionChanged(index);
                        reportRelatedClick(index, item);
                    }
                    return (FeedItem) relatedVideos.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Unknown keys give position 0; the map is static and emptied by resetAll.
     */
    public static int getPosition(String cn) {
        Integer position = positions.get(cn);
        return position == null ? 0 : position.intValue();
    }

    public static void setPosition(String cn, int position) {
        positions.put(cn, position);
    }

    /**
     * Related-video state is cleared before comment state; each step cancels its own in-flight
     * callbacks.
     */
    private void reset() {
        clearRelated();
        resetAll();
    }

    private void clearRelated() {
        adapterItems.clear();
        relatedVideos.clear();
        if (detailCallback != null) {
            detailCallback.setCanceled(true);
        }
        // the canceled request no longer holds the flag, so the next loadDetail asks again
        detailLoaded = false;
    }

    /**
     * Clears all comment state, cancels every comment request including a send in flight, and
     * re-enables the input that sendComment disables. The adapter is notified right after the
     * lists are emptied, so its next count read sees only the header rows.
     */
    private void resetAll() {
        noRecentComments = false;
        pendingSend = false;
        // resetInput clears the reply target and typed text and hides the keyboard.
        resetInput();
        positions.clear();
        recentComments.clear();
        hotComments.clear();
        loadedComments.clear();
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        commentInput.setEnabled(true);
        if (hotCallback != null) {
            hotCallback.setCanceled(true);
        }
        if (commentCallback != null) {
            commentCallback.setCanceled(true);
        }
        // canceled loads never clear their flags themselves
        hotCommentLoading = false;
        commentLoading = false;
        if (sendCallback != null) {
            sendCallback.setCanceled(true);
        }
    }

    /**
     * Position 0 selects the first related video as the main video. A later position selects the
     * UserItem at that adapter position, if it is one, as a related video. Other positions and
     * other row types change nothing.
     */
    private void onPositionChanged(int position) {
        if (position == 0) {
            selectVideo((FeedItem) relatedVideos.get(0), null);
            VideoSDKManager.getInstance().getVideoPlayerLayout().setDetailPlayerState();
        } else if (position > 0 && position < this.adapterItems.size()) {
            BaseItem item = (BaseItem) adapterItems.get(position);
            if (item instanceof UserItem) {
                selectVideo(((UserItem) item).getItem(), (UserItem) item);
                VideoSDKManager.getInstance().getVideoPlayerLayout().setRelatedVideoState();
            }
        }
    }

    /**
     * Both header rows point at the new item before comments reload, so the first rebind already
     * shows it.
     */
    private void selectVideo(FeedItem item, UserItem adapterItem) {
        relatedAdapter.setData(item);
        statsTracker.setItem(item);
        setCurrentVideo(item);
        reloadComments();
        if (adapterItem != null) {
            adapterItem.setSelected(true);
        }
    }

    private void setCurrentVideo(FeedItem item) {
        this.currentVideo = item;
        this.contentId = item.getContentId();
        this.region = item.getOffsetTag();
    }

    /**
     * Unlike loadVideo, this requests hot comments in either layout mode, and it keeps the related
     * videos.
     */
    private void reloadComments() {
        resetAll();
        loadHotComments();
        loadComments(null, null, false);
    }

    /**
     * Requests the related videos for currentVideo once per video. The flag is set before
     * dispatch, so a second call while the first is in flight does nothing. An error leaves the
     * flag set, so nothing is retried until clearRelated resets it.
     */
    private void loadDetail() {
        if (!detailLoaded) {
            showLoading();
            detailLoaded = true;
            if (detailCallback != null) {
                detailCallback.setCanceled(true);
            }
            detailCallback = new RequestCallback() {

                @Override
                public void onDataSuccess(int offset, int count, Object result) {
                    // Only the newest, uncanceled request may change the list; older responses are
                    // dropped.
                    if (detailCallback == this && !this.isCanceled()) {
                        hideLoading();
                        if (result instanceof List) {
                            relatedVideos.clear();
                            relatedVideos.addAll((List) result);
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void onDataError(int offset, int count, int error, String message) {
                    if (detailCallback == this && !this.isCanceled()) {
                        hideLoading();
                    }
                }
            };
            VideoSDKManager.getInstance().prepare();
            // Page size is 15 in standard mode and 10 otherwise, passed as a string.
            VideoRequest request = RequestFactory.createRelatedRequest(RequestType.TYPE_NO_CACHE, currentVideo.getContentId(),
                    currentVideo.getPublisher().getId(), getPageSize(), "0x00fc0e0e");
            request.setResponseListener(detailCallback);
            request.setChannel(currentVideo.getContentId());
            RequestDispatcher.dispatch(request);
        }
    }

    /**
     * Requests three hot comments. On success the block becomes a header TextItem plus one row per
     * comment, so a full answer gives exactly the four entries getHotCount requires. With fewer,
     * the rows are kept but not shown. The loading flag is cleared on every accepted response, so
     * a later call can retry after an error.
     */
    private void loadHotComments() {
        Logger.d("VideoDetailLowerView", "loadHotComment");
        if (!hotCommentLoading) {
            showLoading();
            hotCommentLoading = true;
            if (hotCallback != null) {
                hotCallback.setCanceled(true);
            }
            hotCallback = new RequestCallback() {
                @Override
                public void onDataSuccess(int offset, int count, Object result) {
                    if (hotCallback == this && !isCanceled()) {
                        hotCommentLoading = false;
                        if (result instanceof List) {
                            List datas = (List) result;
                            ArrayList items = new ArrayList();
                            items.add(new TextItem(getContext().getString(isStandard ? R.string.c : R.string.e)));
                            for (Object obj : datas) {
                                items.add(new VideoItem((Streamer) obj, region, contentId));
                            }
                            hotComments = items;
                            hideLoading();
                        }
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onDataError(int offset, int count, int error, String message) {
                    if (hotCallback == this && !isCanceled()) {
                        hotCommentLoading = false;
                        // If hot rows already exist, showLoading did not show the spinner for this
                        // request, so there is nothing to hide.
                        if (hotComments.isEmpty()) {
                            hideLoading();
                        }
                    }
                }
            };
            CommentLoader.loadComments(hotCallback, region, contentId, 3, null, null, true);
        }
    }

    /**
     * Loads ten recent comments. lastCid and lastCursor page from the oldest shown comment and are
     * null for the first page. fetchMore marks a footer-driven page, which shows no full-screen
     * spinner. A call while one is in flight only ends the footer's loading state.
     */
    private void loadComments(String lastCid, String lastCursor, final boolean fetchMore) {
        Logger.d("VideoDetailLowerView", "loadComment last_cid:" + lastCid);
        if (commentLoading) {
            recyclerView.finishLoadMore();
            return;
        }
        if (!fetchMore) {
            showLoading();
        }
        commentLoading = true;
        if (commentCallback != null) {
            commentCallback.setCanceled(true);
        }
        commentCallback = new RequestCallback() {
            @Override
            public void onDataSuccess(int offset, int count, Object result) {
                if (commentCallback == this && !isCanceled()) {
                    commentLoading = false;
                    hideLoading();
                    if (result instanceof List) {
                        List tmp = (List) result;
                        // A paging response is appended only if the list already has rows.
                        // Otherwise it replaces the list and the de-duplication record starts
                        // over. Example: a paging load arriving after resetAll emptied the list is
                        // treated as a first page.
                        if (fetchMore && !recentComments.isEmpty()) {
                            for (Object obj : tmp) {
                                recentComments.add(new VideoItem((Streamer) obj, region, contentId));
                            }
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadedComments.clear();
                            setRecentComments(tmp);
                        }
                        // Every accepted response, appended or replacing, is recorded for
                        // de-duplication.
                        addLoadedComments(tmp);
                    }
                    // Ends the footer's loading state on an accepted success; the error path does
                    // the same.
                    recyclerView.finishLoadMore();
                }
            }

            @Override
            public void onDataError(int offset, int count, int error, String message) {
                if (commentCallback == this && !isCanceled()) {
                    commentLoading = false;
                    hideLoading();
                    recyclerView.finishLoadMore();
                }
            }
        };
        CommentLoader.loadComments(commentCallback, region, contentId, 10, lastCid, lastCursor, false);
    }

    /**
     * Adds only comments whose channel id is not already in loadedComments. Ids are checked
     * against the list as it was before this call, so two comments with one id inside the same
     * response are both added. Example: loaded [c1, c2] and response [c2, c3] adds only c3.
     */
    private void addLoadedComments(List comments) {
        if (comments != null) {
            ArrayList tmp = new ArrayList();
            for (Object obj : comments) {
                Streamer comment = (Streamer) obj;
                boolean exists = false;
                for (Object com : loadedComments) {
                    if (((Streamer) com).getChannelId().equals(comment.getChannelId())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    tmp.add(comment);
                }
            }
            loadedComments.addAll(tmp);
        }
    }

    /**
     * Builds the recent rows from a response. For null or empty input the list is cleared and
     * noRecentComments is set; only the non-standard mode then keeps a single header row.
     * Otherwise a mode-specific header TextItem comes before one VideoItem per comment, and the
     * list object is replaced.
     */
    private void setRecentComments(List comments) {
        if (comments == null || comments.isEmpty()) {
            recentComments.clear();
            noRecentComments = true;
            if(!isStandard) {
                recentComments.add(new TextItem(this.getContext().getString(R.string.f)));
            }
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        } else {
            noRecentComments = false;
            ArrayList items = new ArrayList();
            if(isStandard) {
                items.add(new TextItem(this.getContext().getString(R.string.d)));
            } else {
                items.add(new TextItem(this.getContext().getString(R.string.f)));
            }
            for (Object obj : comments) {
                items.add(new VideoItem((Streamer) obj, region, contentId));
            }
            recentComments = items;
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Number of fixed rows before the hot block; getItemAt and LoadMoreController depend on it
     * matching the header branches there.
     */
    final int getHeaderCount() {
        return isStandard ? 2 : 1;
    }

    /**
     * Page size sent with the related-video request, as a string.
     */
    private String getPageSize() {
        return isStandard ? "15" : "10";
    }

    // hot comments are shown only when the full block of four entries is present
    final int getHotCount() {
        return hotComments.size() == 4 ? 4 : 0;
    }

    /**
     * Rows run as header rows, then hot rows, then recent rows. In standard mode with 4 hot rows,
     * position 2 maps to hotComments[0] and position 6 to recentComments[0]. The header rows are
     * the video's own row, then (standard mode) its publisher's row.
     */
    final BaseItem getItemAt(int position) {
        int index;
        if(isStandard) {
            if(position == 0 || position == 1) {
                return position == 0 ? statsTracker : relatedAdapter;
            }
            index = position - 2;
        } else {
            if (position == 0) {
                return statsTracker;
            }
            index = position - 1;
        }
        int hotCommentCount = getHotCount();
        if (index < hotCommentCount) {// hot comments come before the recent ones
            return (BaseItem) hotComments.get(index);
        } else {
            try {
                return (BaseItem) recentComments.get(index - hotCommentCount);
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage() + " info:commentPosition:" + index
                        + " hotCommentCount:" + hotCommentCount
                        + " count:" + commentAdapter.getItemCount()
                        + " hotCount:" + hotComments.size()
                        + " recentCount:" + recentComments.size()
                        + " uiThread:" + ThreadManager.isOnThread(0));
            }
        }
    }

    /**
     * Scans recentComments from the end for the last VideoItem and returns its channel id and
     * modified start time as paging keys. Both entries stay null when there is no comment row, for
     * example when only the header TextItem is present; the next request then asks without paging
     * keys.
     */
    final String[] getOldestComment() {
        String[] ret = new String[2];
        if (recentComments != null) {
            for (int index = recentComments.size() - 1; index >= 0; index--) {
                BaseItem o = (BaseItem) recentComments.get(index);
                if (o instanceof VideoItem) {
                    ret[0] = ((VideoItem) o).card.getChannelId();
                    ret[1] = ((VideoItem) o).card.getModifiedStartTime() + "";
                    Logger.d("VideoDetailLowerView", "getOldestId content:" + ((VideoItem) o).card.getChannelName());
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Rotation about the view's own centre (1 is Animation.RELATIVE_TO_SELF), one full turn per
     * 500 ms, repeating until hideLoading clears it.
     */
    private void initLoadingAnimation() {
        loadingView = findViewById(R.id.r);
        loadingAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(500L);
        loadingAnimation.setFillAfter(true);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Shows the spinner only while the related, hot and recent lists are all empty, so later loads
     * on a populated view show none.
     */
    private void showLoading() {
        if (this.recentComments.isEmpty() && this.relatedVideos.isEmpty() && this.hotComments.isEmpty()) {
            this.loadingView.setVisibility(VISIBLE);
            this.loadingView.startAnimation(this.loadingAnimation);
        }
    }

    /**
     * Runs whenever it is called, so the first accepted response hides the spinner even while
     * other loads are still running.
     */
    final void hideLoading() {
        this.loadingView.clearAnimation();
        this.loadingView.setVisibility(GONE);
    }

    /**
     * The badge exists only in the non-standard bar. It shows the total count text when the count
     * is above zero and is hidden otherwise.
     */
    final void updateBadge() {
        if (this.badgeView != null) {
            if (currentVideo != null && currentVideo.getTotalCount() > 0) {
                this.badgeView.setText(currentVideo.getTotalCountText());
                this.badgeView.setVisibility(VISIBLE);
            } else {
                this.badgeView.setVisibility(GONE);
            }
        }
    }

    /**
     * For other host packages the input gets fixed grey text and hint colours at 15sp plus the
     * host-dependent hint; the cursor drawable also differs by host. If the reflective write
     * fails, the default cursor stays.
     */
    private void initInputStyle() {
        int style;
        if (!"com.cmcm.videome".equals(commentInput.getContext().getPackageName())) {
            commentInput.setTextColor(0xff939393);
            commentInput.setHintTextColor(0xff939393);
            commentInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            style = R.drawable.osv_d;
            updateHint();
        } else {
            style = R.drawable.osv_c;
        }
        // the cursor drawable can only be set through the private TextView field
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(commentInput, style);
        } catch (Exception e) {

        }
    }

    /**
     * Always clears the reply target, because setReplyTip treats the default hint, or null, as
     * having no reply.
     */
    final void resetInput() {
        setReplyTip(defaultHint);
        dismissInput();
        commentInput.clearFocus();
    }

    /**
     * Only for other host packages; the hint string depends on whether the SDK host is enabled.
     */
    private void updateHint() {
        if (!"com.cmcm.videome".equals(commentInput.getContext().getPackageName())) {
            if (VideoSDKManager.getInstance().isHostEnabled()) {
                commentInput.setHint(R.string.r);
            } else {
                commentInput.setHint(R.string.s);
            }
        }
    }

    /**
     * Inflates one of two bar layouts from ViewStubs inside commentBar, once, guarded by
     * lowerLayout. Standard mode wires only a send button. The other mode also wires a share
     * button and a badge, plus a send icon that appears only while text is typed, and keeps the
     * input panel that the keyboard overlays hide.
     */
    private void initLowerView() {
        if (lowerLayout == null) {
            if (isStandard) {
                lowerLayout = ((ViewStub) commentBar.findViewById(R.id.x)).inflate();
                sendButton = (ImageView) lowerLayout.findViewById(R.id.at);
                sendButton.setOnClickListener(this);
            } else {
                lowerLayout = ((ViewStub) commentBar.findViewById(R.id.w)).inflate();
                extraView = lowerLayout.findViewById(R.id.ay);
                bottomPanel = (FrameLayout) findViewById(R.id.p);
                badgeView = (TextView) lowerLayout.findViewById(R.id.t);
                commentButton = (ImageView) lowerLayout.findViewById(R.id.aw);
                sendIcon = (ImageView) lowerLayout.findViewById(R.id.at);
                inputPanel = lowerLayout.findViewById(R.id.q);

                commentButton.setOnClickListener(this);
                sendIcon.setOnClickListener(this);

                commentInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        int color;
                        int left1;
                        // Non-empty text gives the highlighted background, 3dp left padding and a
                        // visible send icon; empty text gives the default background, 5dp and a
                        // hidden icon. Example: typing the first character switches to the first
                        // set, and deleting the last one switches back.
                        if (s.length() > 0) {
                            color = R.drawable.osv_e;
                            left1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
                                    .getDisplayMetrics());
                            sendIcon.setVisibility(VISIBLE);
                        } else {
                            sendIcon.setVisibility(GONE);
                            color = R.drawable.f;
                            left1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                                    .getDisplayMetrics());
                        }
                        // setBackground exists from API 16; older devices use the deprecated
                        // setter.
                        if (Build.VERSION.SDK_INT >= 16) {
                            commentInput.setBackground(getResources().getDrawable(color));
                        } else {
                            commentInput.setBackgroundDrawable(getResources().getDrawable(color));
                        }
                        commentInput.setPadding(left1, commentInput.getPaddingTop(), commentInput.getPaddingRight(),
                                commentInput.getPaddingBottom());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }

    /**
     * Any text other than the default hint is shown as a reply tip. The default hint, or null,
     * clears the tip and the reply target. The typed text is cleared in both cases.
     */
    private void setReplyTip(CharSequence text) {
        if (text != null && !text.equals(defaultHint)) {
            this.replyTipView.setText(text);
            this.replyTipView.setVisibility(VISIBLE);
        } else {
            clearReplyTip();
        }
        commentInput.setText(null);
    }

    final void clearReplyTip() {
        this.replyTipView.setVisibility(GONE);
        this.replyId = null;
        this.replyPrefix = null;
    }

    /**
     * Throttled to one attempt per second (1000000000 ns). The timestamp is updated before the
     * checks, so even a rejected attempt starts a new window. Example: a tap 0.4 s after an
     * offline attempt is ignored without a toast. With no network or empty trimmed text a toast is
     * shown. If the host is not enabled, the host is reset and the send waits for
     * resumePendingSend.
     */
    private void sendComment() {
        if (System.nanoTime() - lastSendTime < 1000000000L) {
            return;
        }
        lastSendTime = System.nanoTime();
        if (!NetworkUtils.isConnected(getContext())) {
            Toast.makeText(getContext(), R.string.n, Toast.LENGTH_SHORT).show();
        } else {
            EditText input = (EditText) findViewById(R.id.n);
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(getContext(), R.string.o, Toast.LENGTH_SHORT).show();
            } else if (!VideoSDKManager.getInstance().isHostEnabled()) {
                VideoSDKManager.getInstance().resetHost();
                pendingSend = true;
            } else {
                Logger.d("VideoDetailLowerView", String.format("sendComment stack:%s", Log.getStackTraceString(new Exception("test"))));
                // Reply data is copied before resetInput, which nulls replyId and replyPrefix.
                String prefix = (replyPrefix == null ? "" : replyPrefix);
                String replyId = this.replyId;
                resetInput();
                // The input stays disabled until this send's callback answers or resetAll runs.
                commentInput.setEnabled(false);
                String userRegion = VideoSDKManager.getInstance().getHostRegion();
                if (sendCallback != null) {
                    sendCallback.setCanceled(true);
                }
                // The video is captured so the count increment lands on the video the comment was
                // sent for, even if currentVideo changes before the answer.
                final FeedItem video = currentVideo;
                sendCallback = new RequestCallback() {
                    @Override
                    public void onDataSuccess(int offset, int count, Object result) {
                        Logger.d("VideoDetailLowerView", "send onDataSuccess offset:" + offset + " count:" + count + " result:" + result);
                        if (sendCallback == this && !isCanceled()) {
                            commentInput.setEnabled(true);
                            if (result instanceof List && !((List) result).isEmpty()) {
                                List comments = (List) result;
                                Streamer comment = (Streamer) comments.get(0);
                                VideoItem item = new VideoItem(comment, region, contentId);
                                // new comment goes right below the section header
                                recentComments.add(Math.min(1, recentComments.size()), item);
                                if (commentAdapter != null) {
                                    commentAdapter.notifyDataSetChanged();
                                }
                                // setShareCount is given the total count plus one, and the badge
                                // is then refreshed from it.
                                video.setShareCount(video.getTotalCount() + 1);
                                updateBadge();
                            } else {
                                Toast.makeText(getContext(), R.string.m, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onDataError(int offset, int count, int error, String message) {
                        Logger.d("VideoDetailLowerView", "send onDataError offset:" + offset + " count:" + count + " result:" + message);
                        if (sendCallback == this && !isCanceled()) {
                            Toast.makeText(getContext(), R.string.m, Toast.LENGTH_SHORT).show();
                            commentInput.setEnabled(true);
                        }
                    }
                };
                CommentLoader.sendComment(sendCallback, region, userRegion, contentId, prefix + text, replyId, System.nanoTime() + "");
                V3Report.reportItemAction(appId, category, currentVideo);
            }
        }
    }

    /**
     * Replays the send as a click on the send button, so it passes through onClick and its
     * fast-click guard and repeats all of sendComment's checks.
     */
    private void resumePendingSend() {
        if (VideoSDKManager.getInstance().isHostEnabled() && pendingSend) {
            pendingSend = false;
            findViewById(R.id.at).performClick();
        }
    }

    /**
     * Treats the keyboard as open when the root view is more than 15% shorter than the screen.
     * Example: with a 2000 px screen, a 1500 px root gives 500 > 300, so open, and an 1800 px root
     * gives 200, so closed. A zero height, as before the first layout, counts as closed.
     */
    final boolean isKeyboardVisible() {
        int visibleHeight = rootView.getHeight();
        return visibleHeight > 0 && screenHeight > 0 && (screenHeight - visibleHeight) > (screenHeight * 0.15F);
    }

    /**
     * Non-standard mode only. The dim overlay goes into this view at child index 1, a second
     * overlay is added on top of the parent's children, and the input panel is hidden.
     * createOverlays first detaches earlier instances, since addView rejects a view that already
     * has a parent.
     */
    private void showKeyboardOverlay() {
        if(!isStandard) {
            createOverlays();
            this.addView(this.dimOverlay, 1);
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.addView(bottomOverlay, parent.getChildCount());
            inputPanel.setVisibility(GONE);
        }
    }

    private void hideKeyboardOverlay() {
        if(!isStandard) {
            removeOverlays();
            inputPanel.setVisibility(VISIBLE);
        }
    }

    /**
     * Called on every global layout, not only when the keyboard changes, so show and hide run
     * repeatedly with the same value.
     */
    private void onSoftInputChanged(boolean show) {
        Logger.d("VideoDetailLowerView", "onSoftInputChanged show:" + show);
        if (!isStandard) {
            if (show) {
                showKeyboardOverlay();
            } else {
                hideKeyboardOverlay();
            }
        }
    }

    /**
     * Page-report helper for this view. It only stores the total view time it is given, which
     * reportExposure later sends, and supplies the page tag, appId and category for its reports.
     */
    private PageReportHelper videoListener = new PageReportHelper() {
        @Override
        protected void reportExposure(long totalViewTime) {
            watchTime = totalViewTime;
        }

        @Override
        public String getPageTag() {
            return "VideoDetailView";
        }

        @Override
        public String getScenario() {
            return appId;
        }

        @Override
        public String getReportKey() {
            return category;
        }
    };

    /**
     * The first related entry is reported under appId; other positions use the fixed scenario
     * string also used for exposure. A behaviour event with the position, video id, publisher id
     * and content id follows in both cases.
     */
    private void reportRelatedClick(int index, FeedItem item) {
        if(index == 0) {
            V3Report.reportItemClick(appId, category, (Item) item);
        } else {
            V3Report.reportItemClick("0x001c1919", category, (Item) item);
        }
        UserBehaviorManager.report(false, "videogb_relative_video",
                "position", index + "",
                "videoid", item.getCn(),
                "publisherid", item.getPublisher().getId(),
                "cmsid", item.getContentId());
    }

    /**
     * Marks related videos as seen. Each attached child's position tag is looked up in
     * adapterItems, and a UserItem there marks its FeedItem selected, which reportExposure then
     * filters on. Children without an Integer tag, or with an out-of-range position, are skipped.
     */
    private void reportWatched(RecyclerView recyclerView) {
        Logger.d("VideoDetailLowerView", "updateWatchedData");
        for(int i=0;i< recyclerView.getChildCount();i++) {
            View view = recyclerView.getChildAt(i);
            Object tag = view.getTag(R.id.aC);
            if(tag instanceof Integer) {
                int position = ((Integer)tag).intValue();
                if(position >= 0 && position < adapterItems.size()) {
                    BaseItem info = (BaseItem) adapterItems.get(position);
                    if(info instanceof UserItem) {
                        FeedItem item = ((UserItem) info).getItem();
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Collects related items that were marked selected, leaving out those whose item type equals
     * the marker string, and reports them with the last stored view time. An empty list is still
     * reported.
     */
    private void reportExposure() {
        List items = new ArrayList();
        for(Object obj : relatedVideos) {
            if(obj instanceof Item) {
                if(!"0x40".equals(((Item) obj).getItemType()) && ((Item) obj).isSelected() ) {
                    items.add((Item)obj);
                }
            }
        }
        V3Report.reportList("0x001c1919", category, items, watchTime, null, true);
    }

    /**
     * Both overlays are built once and reused; a reused one is first removed from its current
     * parent. Tapping either one dismisses the keyboard and the overlays. The bottom overlay
     * matches the small player's height.
     */
    private void createOverlays() {
        if (this.dimOverlay == null) {
            this.dimOverlay = new View(this.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            this.dimOverlay.setLayoutParams(params);
            this.dimOverlay.setBackgroundColor(0xb1000000);
            this.dimOverlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissInput();
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) this.dimOverlay.getParent();
            if (parent != null) {
                parent.removeView(this.dimOverlay);
            }
        }

        if (this.bottomOverlay == null) {
            this.bottomOverlay = new View(this.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, VideoSDKManager.getInstance().getVideoPlayerLayout().getSmallPlayerHeight());
            this.bottomOverlay.setLayoutParams(params);
            this.bottomOverlay.setBackgroundColor(0xb1000000);
            this.bottomOverlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissInput();
                }
            });
        } else {
            ViewGroup parent = (ViewGroup) this.bottomOverlay.getParent();
            if (parent != null) {
                parent.removeView(this.bottomOverlay);
            }
        }

    }

    /**
     * Removes each overlay from whatever parent holds it; overlays never created or already
     * detached are left alone.
     */
    private void removeOverlays() {
        if (this.dimOverlay != null) {
            ViewGroup parent = (ViewGroup) this.dimOverlay.getParent();
            if (parent != null) {
                parent.removeView(this.dimOverlay);
            }
        }

        if (this.bottomOverlay != null) {
            ViewGroup parent = (ViewGroup) this.bottomOverlay.getParent();
            if (parent != null) {
                parent.removeView(this.bottomOverlay);
            }
        }

    }

    /**
     * Passes every layout pass to onSoftInputChanged with the current keyboard estimate.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isKeyboardVisible()) {
                onSoftInputChanged(true);
            } else {
                onSoftInputChanged(false);
            }
        }
    };

    /**
     * Requests the next page keyed by the oldest shown comment, and does nothing while the view is
     * GONE. It returns false to the wrapper in every case.
     */
    private class FooterLoader implements LoadMoreWrapper.OnLoadMoreListener {
        @Override
        public boolean onLoadMore() {
            if(getVisibility() == VideoDetailView.GONE) {
                return false;
            }
            int count = commentAdapter.getItemCount();
            if(count > 0) {
                String[] lastInfo = getOldestComment();
                loadComments(lastInfo[0], lastInfo[1], true);
            }
            return false;
        }
    }

    /**
     * After a bottom load, if only the header rows remain, the adapter is refreshed once more.
     */
    private class LoadMoreController implements LoadMoreWrapper.OnLoadCompleteListener {

        @Override
        public void onLoadComplete(LoadMode loadMode) {
            if (loadMode == LoadMode.BOTTOM && commentAdapter.getItemCount() == getHeaderCount()) {
                commentAdapter.notifyDataSetChanged();
            }
        }
    }
}
