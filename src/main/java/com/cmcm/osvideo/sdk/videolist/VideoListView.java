/*
 * A FrameLayout that shows a scrollable, pull-to-refresh list of videos, albums and publishers for
 * one scenario, and keeps a floating small player lined up with the selected row. Loads start in
 * reloadCurrentScenario or in the refresh and load-more callbacks, which build a request for the
 * scenario, track it in pendingRequests and dispatch it. Responses arrive at onResponse,
 * feedCallback or publisherCallback, and all of them end in handleLoadedData or handleError, which
 * fill the adapter and switch between the skeleton, list, empty and error views. The scroll
 * listeners, the global layout listener and the app bar offset listener each recompute the
 * selected row's screen offset and then move or close the small player. setScenario must run after
 * the child views exist, and onAttach and onDetach pair up the play queue, player layout, layout
 * and connectivity registrations.
 */
package com.cmcm.osvideo.sdk.videolist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FeedRequest;
import com.cmcm.osvideo.sdk.cache.HotVideoRequest;
import com.cmcm.osvideo.sdk.cache.RequestDispatcher;
import com.cmcm.osvideo.sdk.cache.RequestFactory;
import com.cmcm.osvideo.sdk.cache.RequestType;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.VideoRequest;
import com.cmcm.osvideo.sdk.cache.model.Article;
import com.cmcm.osvideo.sdk.cache.model.ArticleListResponse;
import com.cmcm.osvideo.sdk.cache.model.Channel;
import com.cmcm.osvideo.sdk.cache.model.ChannelListResponse;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.FeedPage;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.fragments.AlbumDetailListFragment;
import com.cmcm.osvideo.sdk.fragments.PublisherVideoFragment;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.base.BasePlayItem;
import com.cmcm.osvideo.sdk.player.control.PanelMode;
import com.cmcm.osvideo.sdk.player.control.PanelModeState;
import com.cmcm.osvideo.sdk.player.control.PlayerControl;
import com.cmcm.osvideo.sdk.player.model.PlayItem;
import com.cmcm.osvideo.sdk.player.common.ActionDialog;
import com.cmcm.osvideo.sdk.player.common.CancelListener;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.Item;
import com.cmcm.osvideo.sdk.report.ScenarioIdMapper;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.util.BroadcastManager;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.ConnectivityListener;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.DrawableUtil;
import com.cmcm.osvideo.sdk.util.HostSession;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.videolist.holder.CompactHolder;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.cmcm.osvideo.sdk.view.PlayerState;
import com.cmcm.osvideo.sdk.view.StateChangeListener;
import com.cmcm.osvideo.sdk.view.TopFollowView;
import com.cmcm.osvideo.sdk.view.VideoDetailController;
import com.cmcm.recyclelibrary.LoadMoreCallback;
import com.cmcm.recyclelibrary.OffsetListener;
import com.cmcm.recyclelibrary.RefreshRecyclerView;
import com.cmcm.recyclelibrary.adapter.OnItemClickListener;
import com.cmcm.recyclelibrary.listener.OnRefreshListener;
import com.cmcm.recyclelibrary.widget.RotateLoadingView;
import com.cmcm.recyclelibrary.util.LoadMode;
import com.cmcm.recyclelibrary.util.WrapperFactory;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * View showing list of videos.
 */
@SuppressWarnings({"unused", "WeakerAccess"}) public class VideoListView extends FrameLayout implements ResponseListener<FeedPage>,
        ConnectivityListener {

    private static final String TAG = "VideoListView";
    // Scenario key set by the host. It chooses the request kind, the response callback, the tip
    // slot and the toolbar and padding rules, so many branches compare it against fixed strings.
    public String scenario;

    // Key under which playerCallback is registered with the player layout. In the album-detail
    // scenario the instance hash is appended, so two album lists open at once register under
    // different keys; other scenarios use the bare scenario string. onAttach and onDetach must
    // derive the same key to add and remove the listener.
    public String getTrackingKey() {
        return scenario + (VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(scenario) ? hashCode() : "");
    }

    // These fields are copied from the last response that had items. upackId goes into adapter
    // appends, reports and play items. A response with no items leaves the previous values in
    // place.
    String upackId = null;
    long upackTime = 0;
    long nextCursor = 0;
    // Content id of the row the player is bound to, or null. The row is found by matching this id
    // against each on-screen child's content-id tag, so a selected row that has scrolled out of
    // view yields no view.
    String selectedVideoId = null;
    RefreshRecyclerView recyclerView;
    VideoListAdapter adapter;
    LinearLayoutManager layoutManager;
    // Set when a first-load request is sent and cleared when its response or error is handled.
    // onConnectivityChanged skips reloading while it is true.
    public boolean requesting = false;
    // Makes pauseList do its cancelling only once per drag. scheduleIdleSelect clears it when
    // scrolling goes idle.
    private boolean paused = false;
    // Set in onAttach and cleared in onPause and onDetach. selectAndScroll does nothing while it
    // is false.
    private boolean attached = false;
    // Stops loadMore from sending a second request while one is in flight. The load-more response,
    // the error path or onLoadMoreError clears it.
    boolean loadingMore;
    // Set by pull-to-refresh and cleared when the response or error is handled. selectAndScroll
    // ignores taps while it is true.
    boolean refreshing;
    LinearLayout tipView;
    Runnable hideTipTask;
    View loadingView;
    View errorView;
    View skeletonView;
    AppBarLayout appBarLayout;
    // Measured from the selected row in selectAndScroll and onVideoChanged. itemHeight is used to
    // centre rows; coverHeight and bottomPadding bound isOutOfBounds, and bottomPadding also
    // shifts computeTipOffset.
    int itemHeight;
    int coverHeight;
    int bottomPadding;
    // Latest offset reported by the RefreshRecyclerView's OffsetListener; computeTipOffset adds it
    // in.
    int scrollOffset = 0;
    int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private String pendingSelectId = null;
    // Requests that were dispatched and not yet answered. clearPendingRequests detaches their
    // listeners, so results that arrive later reach nothing here.
    private List pendingRequests = new ArrayList<>();
    // Time reloadCurrentScenario last ran. handleLoadedData and handleError use it to keep the
    // skeleton on screen for at least one second.
    private long lastLoadTime;
    private String channelId;
    private Article album;
    private String topicId;
    private String sourceTag;
    // Status bar height, set at the end of setupViews and used by isOutOfBounds.
    private int topOffset;
    // The one running row-scroll animation. animateScroll cancels the previous one before starting
    // a new one.
    private ValueAnimator scrollAnimator;
    private PreProcessListener dataPreProcessor;

    public VideoListView(Context context) {
        super(context);
    }

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Stores the scenario and then builds the list, so it must be called once the inflated
    // children exist. setupViews reads scenario when it creates the adapter and the click handler.
    public void setScenario(String v) {
        scenario = v;
        setupViews();
    }

    private VideoListAdapter createAdapter() {
        return new VideoListAdapter(getContext(), scenario, this);
    }

    // Finds the app bar and the list, wires the load-more, refresh, item-click, offset and scroll
    // listeners, and picks the skeleton view. Calling it a second time adds offsetListener to the
    // app bar again.
    protected void setupViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        final RotateLoadingView loadingView = new RotateLoadingView(getContext(), LoadMode.BOTTOM);
        recyclerView = (RefreshRecyclerView) findViewById(R.id.ak);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setRefreshEnabled(true);
        // The library's load-more callback is routed to onLoadMoreError, which scrolls the last
        // row back into place and clears loadingMore.
        recyclerView.setLoadMoreCallback(new LoadMoreCallback() {

            @Override
            public void onLoadMore() {
                onLoadMoreError(getContext(), adapter, layoutManager);
            }
        });
        // A header layout id of -1 means the host supplies none, so the built-in skeleton child is
        // used. Otherwise the host layout is inflated and added as the skeleton, and the built-in
        // child stays hidden.
        final int headerResId = VideoSDKManager.getInstance().getHeaderHeight();
        if (headerResId == -1) {
            skeletonView = findViewById(R.id.aa);
            skeletonView.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.aa).setVisibility(View.INVISIBLE);
            skeletonView = LayoutInflater.from(getContext()).inflate(headerResId, this, false);
            addView(skeletonView);
            skeletonView.setVisibility(View.INVISIBLE);
        }

        adapter = createAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        // The wrapper drives the adapter in both directions: pulling down calls onRefresh,
        // reaching the end calls onLoadMore, and row taps go to onItemClick.
        WrapperFactory.create(adapter, layoutManager)
                .setLoadMode(LoadMode.BOTH)
                .setLoadingView(loadingView)
                .setRefreshListener(new OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // refreshing is set before loadNewData, so selectAndScroll ignores taps
                        // until the response clears it. The player is then closed through
                        // onBackPressed.
                        refreshing = true;
                        loadNewData();
                        getPlayerView().onBackPressed(getContext());
                    }

                    @Override
                    public void onLoadMore() {
                        loadMore();
                    }

                    @Override
                    public boolean hasMore() {
                        return loadingMore;
                    }
                })
                .setItemListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        // Rapid repeat taps are dropped before anything else runs.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        // The tapped item's type picks the action. A FeedItem selects and plays
                        // its video, an Article opens the album detail fragment, and a Channel
                        // opens the publisher page; any other type does nothing.
                        Serializable item = (Serializable) adapter.getItems().get(position);
                        if (item instanceof FeedItem) {
                            final FeedItem feed = (FeedItem) item;
                            // When the debug flag is on and Wi-Fi is connected, a confirm dialog
                            // comes first. Otherwise a tap on the row that is already selected
                            // does nothing.
                            if (VideoSDKManager.debugEnabled && NetworkUtils.isWifiConnected(getContext())) {
                                showPlayConfirmDialog(feed);
                            } else if (selectedVideoId == null || !selectedVideoId.equals(feed.getContentId())) {
                                selectAndScroll(feed.getContentId());
                            }
                        } else if (item instanceof Article) {
                            // The guide tip sits in the SDK container, not in this view, so it is
                            // removed before the album page is opened.
                            removeTip();
                            final Article album = (Article) item;
                            AlbumDetailListFragment fragment = new AlbumDetailListFragment();
                            Bundle args = new Bundle();
                            // The album fragment receives the current upack id and the album, and
                            // is added under the album's content id.
                            args.putString("KEY_UPACK", upackId);
                            args.putSerializable("KEY_ALBUM", album);
                            fragment.setArguments(args);
                            V3Report.reportItemClick(scenario, upackId, album);
                            VideoSDKManager.getInstance().addFragment(fragment, album.getContentId());
                            String scenarioId = ScenarioIdMapper.toScenarioId(scenario, null);
                            UserBehaviorManager.report(false, "videogb_click_subject", "contentid", album.getContentId(),
                                    "location", scenarioId);
                        } else if (item instanceof Channel) {
                            final Channel channel = (Channel) item;
                            openPublisherFragment(getContext(), holder, channel.profile);
                            V3Report.reportItemClick(scenario, upackId, channel);
                        }
                    }
                })
                .bind(recyclerView, getContext());

        recyclerView.setOffsetListener(new OffsetListener() {

            @Override
            public void onOffsetChanged(int offset) {
                // When the list's offset changes, the small player follows the selected row as
                // long as that row is on screen.
                scrollOffset = offset;
                if (hasFocusedItem()) {
                    getPlayerView().setSmallPlayerTranslationY(computeTipOffset());
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last scroll state is kept for onScrolled, which closes the player for a row
                // outside the bounds only while the list is moving.
                scrollState = newState;
                // When scrolling stops, the rows on screen are marked as seen for later reporting,
                // the guide tip may be shown, and the pause ends. Starting a drag pauses the list
                // instead.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateWatchedData(recyclerView);
                    if (isAutoPlayEnabled()) {
                        showGuideTip(scenario);
                    }
                    scheduleIdleSelect();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    pauseList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the selected row is on screen and the player is in its small panel, the
                // player follows the row. If the list is moving and the row has left the band that
                // isOutOfBounds allows, the player is closed instead. If the selected row is off
                // screen entirely, the player is closed unless it is showing detail-related
                // videos.
                if (selectedVideoId != null) {
                    if (hasFocusedItem()) {
                        final PanelModeState panelState = PlayerComponents.getInstance().getPanelModeState();
                        if (panelState.getCurrentMode() == PanelMode.SMALL_PANEL) {
                            final int offset = computeTipOffset();
                            if (scrollState != RecyclerView.SCROLL_STATE_IDLE && isOutOfBounds(offset)) {
                                getPlayerView().onBackPressed(getContext());
                            } else {
                                getPlayerView().setSmallPlayerTranslationY(offset);
                            }
                        }
                    } else {
                        if (!isDetailRelated()) {
                            getPlayerView().onBackPressed(getContext());
                        }
                    }
                }
            }
        });
        topOffset = CountFormatter.getStatusBarHeight(getContext());
    }

    // Clears the tip and the selection, then opens the publisher page keyed by the publisher id.
    // If the avatar view already holds a drawable, its bitmap is passed along so the page can show
    // it at once; the icon URL is passed as well.
    private void openPublisherFragment(Context context, RecyclerView.ViewHolder holder, Publisher publisher) {
        removeTip();
        deselectVideo();
        PublisherVideoFragment fragment = new PublisherVideoFragment();
        Bundle args = new Bundle();
        args.putString("publisher_id", publisher.getId());
        args.putString("publisher_name", publisher.getName());
        View headerImage = holder.itemView.findViewById(R.id.author_avatar);
        // The drawable is cast to BitmapDrawable, so this path expects the avatar view to hold a
        // bitmap.
        if (((AsyncImageView) headerImage).getDrawable() != null) {
            args.putParcelable("publisher_avatar",
                    ((BitmapDrawable) ((AsyncImageView) headerImage).getDrawable()).getBitmap());
        }
        args.putString("publisher_avatar_url", publisher.getIcon());
        fragment.setArguments(args);
        VideoSDKManager.getInstance().addFragment(fragment, publisher.getId());
        // For this scenario the click report uses the row's 1-based position: a position tag of 0
        // is reported as "1".
        if ("0x00001515".equals(scenario)) {
            InfocReporter.reportRecommendClick(
                    String.valueOf(((Integer) headerImage.getTag(R.id.tag_position)).intValue() + 1), publisher.getId());
        }
    }

    // A row counts as out of bounds when it lies below the bottom threshold or above the top
    // limit. Example: screen 1920, topOffset 72, bottomPadding 0 and app bar bottom 168 give a
    // threshold of 1824. With coverHeight 600 the top limit is -(600 + 0 - 168) = -432. Any offset
    // of 1824 or more, or -432 or less, is out.
    private boolean isOutOfBounds(int offset) {
        final int threshold = (ScreenUtils.getScreenHeight() + topOffset - (bottomPadding + appBarLayout.getBottom()));
        return offset >= threshold || offset <= -(coverHeight + bottomPadding - appBarLayout.getBottom());
    }

    // Auto-play guidance needs all four conditions: the host app's package name matches a fixed
    // value, the host session is available, it is enabled, and the list has scrolled far enough
    // that adapter position 10 or later is visible.
    final boolean isAutoPlayEnabled() {
        return "com.cmcm.videome".equals(getContext().getPackageName()) && HostSession.getInstance().isAvailable()
                && HostSession.getInstance().isEnabled() && layoutManager.findLastVisibleItemPosition() >= 10;
    }

    // Places an arrow tip at the bottom of the SDK container over one of four equal slots chosen
    // by scenario. Recommend uses slot 1, "0x003d0401" uses slot 2, and "0x003c1414" or
    // "0x00001515" (unless sourceTag is GUESS_YOU_LIKE) use slot 3. Any other scenario returns
    // without showing a tip. Slot p is centred at screenWidth*(2p-1)/8.
    final void showGuideTip(String scenario) {
        int position;
        if (VideoListFragment.SCENARIO_RECOMMEND.equals(scenario)) {
            position = 1;
        } else if ("0x003c1414".equals(scenario) || ("0x00001515".equals(
                scenario) && !"GUESS_YOU_LIKE".equals(sourceTag))) {
            position = 3;
        } else if (!"0x003d0401".equals(scenario)) {
            return;
        } else {
            position = 2;
        }
        // The host session is reset before the tip is built.
        HostSession.getInstance().reset();
        ViewGroup container = VideoSDKManager.getInstance().getContainer();


        // Inflated with no parent, so the FrameLayout params built below are the ones that apply
        // when it is added to the container.
        tipView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.osv_t, null, false);

        final ImageView triangleView = (ImageView) tipView.findViewById(R.id.aE);
        TextView textView = (TextView) tipView.findViewById(R.id.aD);
        // Bottom margin for the tip: dimension e minus 2 dp, measured up from the container's
        // bottom edge because of the BOTTOM gravity.
        final int offset = (int) getResources().getDimension(R.dimen.e) - DisplayUtils.dpToPx(2.0F);
        // The tip width is estimated before any layout pass, from the measured text width plus the
        // text view's left and right padding.
        final int tipWidth = textView.getPaddingLeft() + textView.getPaddingRight() + (int) textView.getPaint()
                .measureText(textView.getText().toString());

        final int screenWidth = DisplayUtils.getScreenWidth();

        final int minMargin = DisplayUtils.dpToPx(16.0F);
        int layoutLeft;
        // The tip is centred over its slot when it fits. Otherwise it is pinned 16 dp from the
        // nearer edge: slots 1 and 2 to the left, slots 3 and 4 to the right. With screenWidth
        // 1080, slot 1 and tipWidth 200, the left edge is 135 - 100 = 35.
        if (canCenterTip(position, tipWidth, screenWidth)) {
            layoutLeft = screenWidth * (2 * position - 1) / 8 - tipWidth / 2;
        } else if (position <= 2) {
            layoutLeft = minMargin;
        } else {
            layoutLeft = screenWidth - minMargin - tipWidth;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(layoutLeft, 0, 0, offset);
        layoutParams.gravity = Gravity.BOTTOM;
        LinearLayout.LayoutParams triangleLP = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
        // The arrow is shifted inside the tip so its centre stays over the slot centre, even when
        // the tip is pinned to an edge. In the example above the arrow's margin is 135 - 35 minus
        // half of dimension g.
        triangleLP.setMargins(screenWidth * (2 * position - 1) / 8 - layoutLeft - (int) getResources().getDimension
                (R.dimen.g) / 2, 0, 0, 0);
        triangleView.setLayoutParams(triangleLP);
        container.addView(tipView, layoutParams);

        // The tip fades in over 500 ms, and 3 s later a second animation fades it to transparent.
        // Fading does not detach the view; only removeTip does that.
        ObjectAnimator anim = ObjectAnimator.ofFloat(tipView, "alpha", 0.0f, 1.0f);
        anim.setDuration(500L);
        anim.start();

        ThreadManager.postDelayed(0, new Runnable() {

            @Override
            public void run() {
                // tipView may have been removed and set to null in the meantime.
                if (tipView != null) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(tipView, "alpha", 1.0f, 0.0f);
                    anim.setDuration(500L);
                    anim.start();
                }
            }
        }, 3000L);
    }

    // Checks that a tip centred on slot position fits inside the screen. With screenWidth 1080 and
    // position 1, left is 135 and right is 945, so any tip narrower than 270 px is centred. With
    // position 3, left is 675 and right is 405.
    private boolean canCenterTip(int position, int tipWidth, int screenWidth) {
        final int left = screenWidth * (2 * position - 1) / 8;
        final int right = screenWidth - screenWidth * (2 * position - 1) / 8;
        return tipWidth / 2 < Math.min(left, right);
    }

    // Detaches the tip from the SDK container and clears the field, so a pending fade then finds
    // null and does nothing. Does nothing when no tip is showing.
    public void removeTip() {
        if (tipView != null) {
            tipView.clearAnimation();
            VideoSDKManager.getInstance().getContainer().removeView(tipView);
            tipView = null;
        }
    }

    /**
     * Prompt user before playing video.
     *
     * @param feed Chosen video
     */
    private void showPlayConfirmDialog(final FeedItem feed) {
        ActionDialog dialog = new ActionDialog(getContext()).create(getContext()
                , getResources().getString(R.string.g), "YES", "NO");
        // Cancelling turns the debug flag off, so later taps skip this dialog, and then selects
        // the video unless it is already the selected one.
        dialog.setCancelListener(new CancelListener() {

            @Override
            public void onCancel() {
                VideoSDKManager.debugEnabled = false;
                if (selectedVideoId == null || !selectedVideoId.equals(feed.getContentId())) {
                    selectAndScroll(feed.getContentId());
                }
            }
        });
        dialog.show();
    }

    // Calls setSelected(true) on the item behind each visible row. reportVisibleItems later
    // collects items with that flag, so the flag records that a row has been on screen. This
    // method only sets the flag and never clears it.
    private void updateWatchedData(RecyclerView recyclerView) {
        Logger.d(TAG, "updateWatchedData");
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Rows carry their adapter position under R.id.tag_position. Untagged rows are skipped.
            final Object tag = recyclerView.getChildAt(i).getTag(R.id.tag_position);
            if (tag instanceof Integer) {
                final Object item = adapter.getItems().get((Integer) tag);
                if (item instanceof Item) {
                    ((Item) item).setSelected(true);
                }
            }
        }
    }

    // A non-null channel id sends reloadCurrentScenario down the channel branch, which is checked
    // before the topic and publisher scenarios.
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    // In album detail this must be set before a reload, because requestAlbumData reads the album's
    // content id.
    public void setAlbum(Article album) {
        this.album = album;
    }

    // Screen Y for the small player: the selected row's top within the list, plus the list offset,
    // the app bar's bottom and this view's top, minus the status bar height. With a row top of
    // 300, offset 0, app bar bottom 168, view top 72 and status bar 72, the result is 468. Returns
    // 0 when the selected row is off screen.
    final int computeTipOffset() {
        if (!hasFocusedItem()) {
            return 0;
        }
        int result;
        result = getSelectedView().getTop() + scrollOffset + appBarLayout.getBottom() + CountFormatter.getViewTop(
                this) - CountFormatter
                .getStatusBarHeight(getContext());
        if (isSameString(scenario, VideoListFragment.SCENARIO_PUBLISHER)) { // publisher不同的是多了布局padding
            result += bottomPadding;
        }
        return result;

    }

    // Removes a posted hide task from handler 0 and forgets it.
    private void cancelHideTask() {
        if (hideTipTask != null) {
            ThreadManager.getHandler(0).removeCallbacks(hideTipTask);
            hideTipTask = null;
        }
    }

    // Listeners are removed before cancel, so neither the update nor the start listener runs
    // during cancellation. The field is then cleared so animateScroll starts from nothing.
    final void cancelScrollAnimator() {
        if (scrollAnimator != null) {
            scrollAnimator.removeAllListeners();
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    // Pull-to-refresh. The first FeedItem, Article or Channel in the list supplies the "since"
    // argument (its display, offset or icon value), or an empty string when no such item exists,
    // and a TYPE_PULL_NEW request is sent for the scenario. Feed and hot-video requests answer
    // through feedCallback and publisherCallback; the other request kinds answer to this view's
    // onResponse.
    protected void loadNewData() {
        Logger.d(TAG, "loadNew:" + scenario);
        String since = null;
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            final List items = adapter.getItems();
            if (items != null) {
                for (Object item : items) {
                    if (item instanceof FeedItem) {
                        since = ((FeedItem) item).getDisplay();
                        break;
                    } else if (item instanceof Article) {
                        since = ((Article) item).getOffset();
                        break;
                    } else if (item instanceof Channel) {
                        since = ((Channel) item).getIcon();
                        break;
                    }
                }
            }
        }
        if (since == null) {
            since = "";
        }
        if ("0x003d0401".equals(scenario)) {
            FeedRequest request = RequestFactory.createFeedRequest(RequestType.TYPE_PULL_NEW, since, scenario);
            request.setResponseListener(feedCallback);
            addPendingRequest(request);
        } else if ("0x00001515".equals(scenario)) {
            HotVideoRequest request = RequestFactory.createHotVideoRequest(RequestType.TYPE_PULL_NEW, since, scenario);
            request.setResponseListener(publisherCallback);
            addPendingRequest(request);
        } else {
            VideoRequest request;
            if (VideoListFragment.SCENARIO_RECOMMEND.equals(scenario)) {
                request = RequestFactory.createRecommendRequest(RequestType.TYPE_PULL_NEW, since, scenario);
            } else if ("0x00fd0d0d".equals(scenario)) {
                request = RequestFactory.createTopicRequest(RequestType.TYPE_PULL_NEW, since, topicId, scenario);
            } else {
                // Channel requests also carry the host token from the SDK manager.
                final String hostToken = VideoSDKManager.getInstance().getHostToken();
                request = RequestFactory.createChannelRequest(RequestType.TYPE_PULL_NEW, since, channelId,
                        hostToken, scenario);
            }
            request.setResponseListener(this);
            addPendingRequest(request);
        }
    }

    // Counterpart of loadNewData for the end of the list: it walks backwards from the last item to
    // find the "max" argument and sends TYPE_PULL_MORE. loadingMore is set first, so a second call
    // before the response returns at once.
    protected void loadMore() {
        Logger.d(TAG, "loadMore:" + scenario);
        if (loadingMore) {
            return;
        }
        Logger.d(TAG, "loadMore:" + scenario + " ========== ");
        loadingMore = true;
        String max = null;
        if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
            final List items = adapter.getItems();
            if (items != null) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    Object item = items.get(i);
                    if (item instanceof FeedItem) {
                        max = ((FeedItem) item).getDisplay();
                        break;
                    } else if (item instanceof Article) {
                        max = ((Article) item).getOffset();
                        break;
                    } else if (item instanceof Channel) {
                        max = ((Channel) item).getIcon();
                        break;
                    }
                }
            }
        }
        if (max == null) {
            max = "";
        }
        if ("0x003d0401".equals(scenario)) {
            final FeedRequest request = RequestFactory.createFeedRequest(RequestType.TYPE_PULL_MORE, max, scenario);
            request.setResponseListener(feedCallback);
            addPendingRequest(request);
        } else if ("0x00001515".equals(scenario)) {
            HotVideoRequest request = RequestFactory.createHotVideoRequest(RequestType.TYPE_PULL_MORE, max, scenario);
            request.setResponseListener(publisherCallback);
            addPendingRequest(request);
        } else {
            VideoRequest request;
            if (VideoListFragment.SCENARIO_RECOMMEND.equals(scenario)) {
                request = RequestFactory.createRecommendRequest(RequestType.TYPE_PULL_MORE, max, scenario);
            } else if ("0x00fd0d0d".equals(scenario)) {
                request = RequestFactory.createTopicRequest(RequestType.TYPE_PULL_MORE, max, topicId, scenario);
            } else {
                final String hostToken = VideoSDKManager.getInstance().getHostToken();
                request = RequestFactory.createChannelRequest(RequestType.TYPE_PULL_MORE, max, channelId,
                        hostToken, scenario);
            }
            request.setResponseListener(this);
            addPendingRequest(request);
        }
    }

    // True only while the selected row is one of the list's attached children.
    public boolean hasFocusedItem() {
        return getSelectedView() != null;
    }

    final boolean isDetailRelated() {
        return VideoSDKManager.getInstance().getVideoPlayerLayout().getState() ==
                PlayerState.DETAIL_RELATED_VIDEO;
    }

    // Null when nothing is selected or the selected row is not currently laid out.
    public View getSelectedView() {
        return findViewByVideoId(selectedVideoId);
    }

    public String getSelectedVideoId() {
        return selectedVideoId;
    }

    // Scrolls the row for videoId so it sits centred on screen. The target offset is (screenHeight
    // - itemHeight)/2, for example (1920 - 600)/2 = 660. The animation runs from the row's current
    // top to that offset, and animDuration is used as its start delay. Nothing happens when the
    // row is off screen or has no position tag.
    public void scrollToVideo(String videoId, long animDuration) {
        CompactHolder holder = null;

        View v = findViewByVideoId(videoId);
        // The holder is cast to CompactHolder, so the row must use that holder type.
        if (v != null && recyclerView.getRecyclerView().getChildViewHolder(v) != null) {
            holder = (CompactHolder) recyclerView.getRecyclerView().getChildViewHolder(v);
            if (holder == null) {
                return;
            }
        }
        if (holder != null) {
            View itemView = holder.itemView;
            int offset = (DisplayUtils.getScreenHeight() - itemHeight) / 2;
            int itemViewTop = itemView.getTop();
            Logger.d(TAG, "startSmoothScroll itemView top:" + itemViewTop);
            final Object tag = v.getTag(R.id.tag_position);
            if (tag instanceof Integer) {
                animateScroll((int) tag, itemViewTop, offset, animDuration);
            }
        }
    }

    // Scans only the attached children, matching the String tag stored under the content-id key. A
    // null id, a list not yet set up, or no match gives null. Exceptions during the scan are
    // printed and also give null.
    public View findViewByVideoId(String videoId) {
        if (videoId != null && recyclerView != null) {
            try {
                for (int i = 0; i < recyclerView.getRecyclerView().getChildCount(); i++) {
                    final Object idTag = recyclerView.getRecyclerView().getChildAt(i).getTag(R.id.tag_content_id);
                    if (idTag instanceof String && videoId.equals(idTag)) {
                        return recyclerView.getRecyclerView().getChildAt(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // The same scan, matching the adapter-position tag instead; onLoadMoreError uses it to find
    // the last row.
    public View findViewByPosition(int pos) {
        try {
            for (int i = 0; i < recyclerView.getRecyclerView().getChildCount(); i++) {
                final Object tag = recyclerView.getRecyclerView().getChildAt(i).getTag(R.id.tag_position);
                // The tag under R.id.tag_position holds the adapter position as an Integer; pos is boxed for
                // the equals.
                if (tag != null && tag.equals(pos)) {
                    return recyclerView.getRecyclerView().getChildAt(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    final void setSelectedVideoId(String videoId) {
        selectedVideoId = videoId;
    }

    // Records the selection only when a network is connected and returns whether it did. When
    // offline it leaves selectedVideoId unchanged and returns false.
    public boolean selectVideoIfOnline(String videoId) {
        boolean localVideo = false;
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            localVideo = false;
        } else {
            setSelectedVideoId(videoId);
            localVideo = true;
        }
        return localVideo;
    }

    public void resumeList() {
        requestDelayed(true, 0);
    }

    // Clearing the selection makes hasFocusedItem false, so the scroll and layout handlers stop
    // moving the player.
    public void deselectVideo() {
        setSelectedVideoId(null);
        requestDelayed(false, 0);
    }

    // Runs once per pause: further calls do nothing until scheduleIdleSelect clears paused. It
    // drops any posted hide task and stops the row-scroll animation, so an animated scroll does
    // not fight the user's drag.
    public void pauseList() {
        if (!paused) {
            paused = true;
            cancelHideTask();
            cancelScrollAnimator();
            requestDelayed(false, 0);
        }
    }

    // Ends the pause. When the selected row is on screen, it replaces hideTipTask with a task that
    // clears the field and calls onGuideTipTimeout.
    public void scheduleIdleSelect() {
        paused = false;
        if (hasFocusedItem()) {
            cancelHideTask();
            hideTipTask = new Runnable() {

                @Override
                public void run() {
                    hideTipTask = null;
                    onGuideTipTimeout();
                }
            };
        }
    }

    // Fresh first load. It stamps lastLoadTime, hides the empty and error views, shows the
    // skeleton through hideContent, and sends the initial request for the scenario. The order of
    // checks matters: a set channelId wins over the topic and publisher scenarios, and
    // "0x00ff0301" returns after hiding the two views, with no skeleton and no request.
    public void reloadCurrentScenario() {
        lastLoadTime = System.currentTimeMillis();
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if ("0x00ff0301".equals(scenario)) {
            return;
        }
        hideContent();
        if ("0x003d0401".equals(scenario)) {
            requestInitSpecial();
        } else if (VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(scenario)) {
            requestAlbumData(album);
        } else if ("0x003c1414".equals(scenario)) {
            requestByTopic(null);
        } else if (channelId != null) {
            requestByTopic(channelId);
        } else if ("0x00fd0d0d".equals(scenario)) {
            requestTopic();
        } else if ("0x00001515".equals(scenario)) {
            requestPublisherList();
        } else {
            requestInit();
        }
    }

    // Builds the empty view on first use and then shows it. With no host layout (-1), the built-in
    // child X is used and, after the first layout with non-zero widths, centred in the area below
    // the app bar. A host layout is inflated, added to this view and moved down by the app bar's
    // bottom. Each global layout listener removes itself once it has applied the position.
    final void showEmptyView() {
        if (loadingView == null) {
            final int emptyTipResId = VideoSDKManager.getInstance().getErrorLayoutId();
            final int btnId = VideoSDKManager.getInstance().getRetryButtonId();
            if (emptyTipResId == -1) {
                loadingView = findViewById(R.id.X);
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (getWidth() != 0 && loadingView.getWidth() != 0) {
                            DrawableUtil.removeOnGlobalLayoutListener(VideoListView.this, this);
                            loadingView.setTranslationX((getWidth() - loadingView.getWidth()) / 2);
                            loadingView.setTranslationY(
                                    (getHeight() + appBarLayout.getBottom() - loadingView.getHeight()) / 2);
                        }
                    }
                });
            } else {
                loadingView = LayoutInflater.from(getContext()).inflate(emptyTipResId, this, false);
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (getWidth() != 0 && loadingView.getWidth() != 0) {
                            DrawableUtil.removeOnGlobalLayoutListener(VideoListView.this, this);
                            loadingView.setTranslationY(appBarLayout.getBottom());
                        }
                    }
                });
                addView(loadingView);
            }
            // Retry hides the view, shows the skeleton and reloads after one second through
            // reloadTask. With no host button id, the built-in child j receives the click.
            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    hideContent();
                    ThreadManager.postDelayed(0, reloadTask, 1000L);
                }
            };
            if (btnId == -1) {
                findViewById(R.id.j).setOnClickListener(listener);
            } else {
                loadingView.findViewById(btnId).setOnClickListener(listener);
            }
        }
        loadingView.setVisibility(VISIBLE);
    }

    // One shared runnable, so both retry buttons post the same reload.
    Runnable reloadTask = new Runnable() {

        @Override
        public void run() {
            reloadCurrentScenario();
        }
    };

    // The error or no-content view, built once in the same way as showEmptyView but from the
    // host's empty layout id. Here a retry click is wired only when the host supplies a button id.
    // For "0x003c1414", showing it also sets the host flag.
    final void showErrorView() {
        if (errorView == null) {
            final int emptyTipResId = VideoSDKManager.getInstance().getEmptyLayoutId();
            final int btnId = VideoSDKManager.getInstance().getRetryButtonId();
            if (emptyTipResId == -1) {
                errorView = findViewById(R.id.z);
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (getWidth() != 0 && errorView.getWidth() != 0) {
                            DrawableUtil.removeOnGlobalLayoutListener(VideoListView.this, this);
                            if (VideoSDKManager.getInstance().getEmptyLayoutId() == -1) {
                                errorView.setTranslationX((getWidth() - errorView.getWidth()) / 2);
                                errorView.setTranslationY(
                                        (getHeight() + appBarLayout.getBottom() - errorView.getHeight()) / 2);
                            }
                        }
                    }
                });
            } else {
                errorView = LayoutInflater.from(getContext()).inflate(emptyTipResId, this, false);
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (getWidth() != 0 && errorView.getWidth() != 0) {
                            DrawableUtil.removeOnGlobalLayoutListener(VideoListView.this, this);
                            errorView.setTranslationY(appBarLayout.getBottom());
                        }
                    }
                });
                addView(errorView);
            }
            if (btnId != -1) {
                errorView.findViewById(btnId).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (errorView != null) {
                            errorView.setVisibility(View.GONE);
                        }
                        hideContent();
                        ThreadManager.postDelayed(0, reloadTask, 1000L);
                    }
                });
            }
        }
        errorView.setVisibility(VISIBLE);
        if ("0x003c1414".equals(scenario)) {
            VideoSDKManager.getInstance().setHostFlag(true);
        }
    }

    /**
     * Hide contents when loading.
     */
    final void hideContent() {
        // Only album detail hides the app bar; the list is always hidden and the skeleton shown.
        // Once laid out, the skeleton is centred and, outside album detail, pushed down by half
        // the app bar's bottom: with height 1600, app bar bottom 200 and skeleton 400,
        // translationY is (1600 + 200 - 400)/2 = 700.
        final boolean isFeed = !VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(scenario);
        if (!isFeed) {
            appBarLayout.setVisibility(INVISIBLE);
        }
        recyclerView.setVisibility(INVISIBLE);
        skeletonView.setVisibility(VISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (getWidth() != 0 && skeletonView.getWidth() != 0) {
                    DrawableUtil.removeOnGlobalLayoutListener(VideoListView.this, this);
                    skeletonView.setTranslationX((getWidth() - skeletonView.getWidth()) / 2);
                    skeletonView.setTranslationY((getHeight() + (isFeed ? appBarLayout.getBottom() : 0) - skeletonView
                            .getHeight()) / 2);
                }
            }
        });
    }

    // First load for the default path: a recommend request of TYPE_INIT with an empty cursor,
    // answered by onResponse.
    private void requestInit() {
        requesting = true;
        VideoRequest request = RequestFactory.createRecommendRequest(RequestType.TYPE_INIT, "", scenario);
        request.setResponseListener(this);
        addPendingRequest(request);
    }

    // First feed load, answered by feedCallback.
    private void requestInitSpecial() {
        requesting = true;
        final FeedRequest request = RequestFactory.createFeedRequest(RequestType.TYPE_INIT, "", scenario);
        request.setResponseListener(feedCallback);
        addPendingRequest(request);
    }

    // Album detail always goes to the network and is keyed by the album's content id, so the album
    // must be set beforehand.
    private void requestAlbumData(Article album) {
        this.album = album;
        requesting = true;
        VideoRequest request = RequestFactory.createAlbumRequest(RequestType.TYPE_ALWAYS_REQUEST_NET_WORK,
                album.getContentId(), scenario);
        request.setResponseListener(this);
        addPendingRequest(request);
    }

    // The request gets the parameter as its channel and the channelId field as its cursor. For
    // "0x003c1414" the parameter is null.
    private void requestByTopic(String channelId) {
        requesting = true;
        final String hostToken = VideoSDKManager.getInstance().getHostToken();
        VideoRequest request = RequestFactory.createChannelRequest(RequestType.TYPE_INIT, "", channelId, hostToken,
                scenario);
        request.setCursor(this.channelId);
        request.setResponseListener(this);
        addPendingRequest(request);
    }

    private void requestTopic() {
        requesting = true;
        VideoRequest request = RequestFactory.createTopicRequest(RequestType.TYPE_INIT, "", topicId, scenario);
        request.setResponseListener(this);
        addPendingRequest(request);
    }

    // First hot-list load, answered by publisherCallback.
    private void requestPublisherList() {
        requesting = true;
        HotVideoRequest request = RequestFactory.createHotVideoRequest(RequestType.TYPE_INIT, "", scenario);
        request.setResponseListener(publisherCallback);
        addPendingRequest(request);
    }

    // Animates the list so adapter position pos is drawn at an offset moving from "from" to "to"
    // pixels, one millisecond per pixel: 300 px of travel takes 300 ms. It replaces any running
    // animator. When it actually starts, after the delay, it cancels itself unless the player is
    // in the small-player state.
    final void animateScroll(final int pos, int from, int to, long delay) {
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(Math.abs(to - from) * 1000 / 1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                layoutManager.scrollToPositionWithOffset(pos, value.intValue());
            }
        });
        anim.setStartDelay(delay);
        cancelScrollAnimator();
        scrollAnimator = anim;
        scrollAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (getPlayerView().getState() != PlayerState.SMALL_PLAYER) {
                    cancelScrollAnimator();
                }
            }
        });
        scrollAnimator.start();
    }

    public void requestDelayed(boolean autoPlay, long delay) {
    }

    // Tap-to-play path. It is ignored while detached or refreshing, or when the row is not on
    // screen. It measures the row and its cover, picks bottomPadding by scenario and layout mode,
    // opens the small player at the cover's top minus that padding, and then records the selection
    // if online.
    final void selectAndScroll(String videoId) {
        if (!attached || refreshing) {
            return;
        }
        View view = findViewByVideoId(videoId);
        if (view != null) {
            itemHeight = view.getHeight();
            View coverView = view.findViewById(R.id.video_cover);
            coverHeight = coverView.getHeight();
            // Publisher rows use dimension b in standard layout and c otherwise; other scenarios
            // use dimension i in standard layout and no padding otherwise. onVideoChanged repeats
            // the same choice.
            if (scenario.equals(VideoListFragment.SCENARIO_PUBLISHER)) {
                if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                    bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.b);
                } else {
                    bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.c);
                }
            } else {
                if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                    bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.i);
                } else {
                    bottomPadding = 0;
                }
            }
            int top = CountFormatter.getViewTop(coverView);
            PlayItem playObject = PlayItem.create(upackId, view, scenario);
            getPlayerView().playSmallPlayer(top - bottomPadding, playObject);
            if (selectVideoIfOnline(videoId)) {
                requestDelayed(true, 1800L);
            }
        }
    }

    public void onGuideTipTimeout() {
    }

    @Override
    public void onError(BaseRequest s, VolleyError error) {
        handleError(s, error);
    }

    // A change in connectivity reloads only an empty list, only when connected, and not while a
    // request is already running.
    @Override
    public void onConnectivityChanged(Context context, Intent intent) {
        if (requesting) {
            return;
        }
        if ((adapter.getItems() == null || adapter.getItems().size() == 0) && NetworkUtils.isNetworkConnected(context)) {
            reloadCurrentScenario();
        }
    }

    public String getUpackId() {
        return upackId;
    }

    public VideoListAdapter getAdapter() {
        return adapter;
    }

    // Response for the VideoRequest kinds. Page metadata is taken only from pages with items, so
    // an empty load-more keeps the previous upack id. The items then go to handleLoadedData, which
    // treats a null list as an error.
    @Override
    public void onResponse(BaseRequest request, FeedPage page) {
        if (page.getCount() > 0) {
            upackId = page.getUpack();
            upackTime = page.getStime();
            nextCursor = page.getNextCursor();
        }
        handleLoadedData(request, page.getItems());
    }

    // Detaches the failed request, then runs the view update. The update is held back so the
    // skeleton stays visible for at least one second after reloadCurrentScenario.
    final void handleError(final BaseRequest s, final VolleyError error) {
        removePendingRequest(s);
        Runnable action = new Runnable() {

            @Override
            public void run() {

                requesting = false;
                skeletonView.setVisibility(View.INVISIBLE);
                Logger.d(TAG, "onError volleyError = " + error);
                // For a failed load-more, loadingMore is cleared unless the list starts another
                // load.
                if (s.getRequestType() == RequestType.TYPE_PULL_MORE && !recyclerView.tryLoadMore()) {
                    loadingMore = false;
                }
                // && binds tighter than || here. A list that has items, or any request other than
                // the two first-load kinds, just ends loading with a message. Only a first load
                // onto an empty list shows the empty view, hides the header and the list, and
                // hides the error view.
                if (getAdapter() != null && getAdapter().getItemCount() != 0 || s.getRequestType()
                        != RequestType.TYPE_INIT && s.getRequestType() != RequestType.TYPE_ALWAYS_REQUEST_NET_WORK) {
                    recyclerView.finishLoadingWithMessage(getResources().getString(R.string.b));
                } else {
                    preProcessData(null);
                    showEmptyView();
                    hideHeaderBar();
                    recyclerView.setVisibility(GONE);
                    if (errorView != null) {
                        errorView.setVisibility(GONE);
                    }
                    recyclerView.finishLoading();
                }
                refreshing = false;
            }
        };
        // The delay is 1000 ms minus the time since lastLoadTime, never below 0: a result 400 ms
        // in runs 600 ms later. When the skeleton is hidden or a second has passed, it runs now.
        if (skeletonView.getVisibility() == VISIBLE && System.currentTimeMillis() - lastLoadTime < 1000L) {
            ThreadManager.postDelayed(0, action, Math.max(0L,
                    1000L - System.currentTimeMillis() + lastLoadTime));
        } else {
            action.run();
        }
    }

    // The layout listener is removed before being added, so a repeated attach does not register it
    // twice. Attaching also registers with the play queue, registers playerCallback under
    // getTrackingKey when a player layout exists, and listens for connectivity changes; onDetach
    // undoes the last two.
    public void onAttach() {
        DrawableUtil.removeOnGlobalLayoutListener(this, layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        attached = true;
        PlayerComponents.getInstance().getPlayQueueManager().register(playerStateListener);
        notifyDataChanged();
        if (VideoSDKManager.getInstance().getVideoPlayerLayout() != null) {
            VideoSDKManager.getInstance().getVideoPlayerLayout().addStateListener(getTrackingKey(), playerCallback);
        }
        BroadcastManager.getInstance().register(ConnectivityManager.CONNECTIVITY_ACTION, this);
    }

    // Stops layout-driven player syncing and blocks tap selection, but leaves the other
    // registrations in place.
    public void onPause() {
        DrawableUtil.removeOnGlobalLayoutListener(this, layoutListener);
        attached = false;
    }

    // Marks visible rows as seen and reports them, passing position as the read duration. If the
    // player is not ready but still active, the method returns at that point. If the player is not
    // ready and not active, it also dismisses the player and clears the selection. It then stops
    // the animations, removes playerCallback and drops the connectivity registration.
    public void onDetach(int position) {
        attached = false;
        if (recyclerView != null) {
            updateWatchedData(recyclerView.getRecyclerView());
            reportVisibleItems(recyclerView.getRecyclerView(), true, position);
        }
        if (!PlayerManager.isPlayerReady()) {
            if (getPlayerView() != null && getPlayerView().isPlayerActive()) {
                return;
            }
            DrawableUtil.removeOnGlobalLayoutListener(this, layoutListener);
            if (getPlayerView() != null) {
                getPlayerView().dismiss(getContext());
            }
            setSelectedVideoId(null);
        }
        cancelScrollAnimator();
        cancelHideTask();
        if (getPlayerView() != null) {
            getPlayerView().removeStateListener(getTrackingKey());
        }
        BroadcastManager.getInstance().unregister(ConnectivityManager.CONNECTIVITY_ACTION, this);
    }

    // Lets the host add items directly; replace is passed through to the adapter with no request
    // attached.
    public void appendItems(ArrayList items, String upackId, boolean replace) {
        adapter.appendData(items, upackId, replace, null);
        notifyDataChanged();
    }

    public void setLoadMode(LoadMode mode) {
        recyclerView.setLoadMode(mode);
    }

    // Rows are rebound at once. Marking rows as seen is posted 200 ms later, after the list has
    // had time to lay out the new rows.
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.refreshItems();
        }
        ThreadManager.postDelayed(0, new Runnable() {

            @Override
            public void run() {
                updateWatchedData(recyclerView.getRecyclerView());
            }
        }, 200L);
    }

    // The same teardown as cancelScrollAnimator, exposed publicly.
    public void cancelAnimatorUpdates() {
        if (scrollAnimator != null) {
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    // While the player is active, every touch is intercepted by this view, so the list beneath
    // neither scrolls nor receives taps.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if (getPlayerView() != null && getPlayerView().isPlayerActive()) {
            Logger.d(TAG, "onInterceptTouchEvent disable video list view");
            result = true;
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    // Collects every item flagged as seen, skipping item type "0x40", and sends a list report. In
    // album detail with a positive duration, it also reports dwell time with the seen share as a
    // percentage: 3 seen out of 12 gives 25. Any exception, including a division by an item count
    // of zero, ends the report without output.
    private void reportVisibleItems(RecyclerView recyclerView, boolean scrolling, int readDuration) {
        if (recyclerView != null) {
            Logger.d(TAG, "reportVisibleItem");
            try {
                List<Item> list = new ArrayList<>();
                List<Serializable> items = adapter.getItems();
                for (Serializable serializable : items) {
                    if (serializable instanceof Item) {
                        if ("0x40".equals(((Item) serializable).getItemType())) {
                            continue;
                        }
                        if (((Item) serializable).isSelected()) {
                            list.add((Item) serializable);
                        }
                    }
                }
                if (VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(scenario) && readDuration > 0) {
                    V3Report.reportVideoDwell(upackId, album, readDuration,
                            list.size() * 100 / adapter
                                    .getItemCount(), scenario);
                }
                V3Report.reportList(scenario, upackId, list, upackTime, null, scrolling);
            } catch (Exception ignored) {

            }
        }
    }

    // When the context is an Activity and the last row is on screen, this animates that row so its
    // bottom sits at this view's bottom minus the app bar's bottom, at one millisecond per pixel.
    // loadingMore is cleared in every case.
    public void onLoadMoreError(final Context context, RecyclerView.Adapter adapter, final LinearLayoutManager manager) {
        Logger.d(TAG, "onLoadMoreErr");
        if (context instanceof Activity) {
            final int pos = adapter.getItemCount() - 1;
            View view = findViewByPosition(pos);
            if (view != null) {
                int from = view.getTop();
                final int to = getBottom() - view.getHeight() - appBarLayout.getBottom();
                ValueAnimator anim = ValueAnimator.ofFloat(from, to);
                anim.setDuration(Math.abs(to - from) * 1000 / 1000);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        layoutManager.scrollToPositionWithOffset(pos, value.intValue());
                    }
                });
                anim.start();
            }
        }
        loadingMore = false;
    }

    // Hands the new first-load list, or null after a failed first load, to the host hook if one is
    // set.
    protected void preProcessData(List data) {
        if (dataPreProcessor != null) {
            dataPreProcessor.onPreProcessData(data);
        }
    }

    // showGuideTip and adjustToolbar treat the GUESS_YOU_LIKE hot list differently from other
    // "0x00001515" lists.
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    // Returns false when either argument is null, so two nulls do not match; the same reference
    // matches at once.
    private boolean isSameString(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        if (s1 == s2) {
            return true;
        }
        if (s1.length() != s2.length()) {
            return false;
        }
        if (s1.hashCode() != s2.hashCode()) {
            return false;
        }
        return true;
    }

    // Sets the collapse behaviour after a first load that brought items. Topic scenario
    // "0x00fd0d0d" and the GUESS_YOU_LIKE hot list are left unchanged, and album detail returns
    // early. Publisher pages set flags on the title container; other scenarios set them on the
    // toolbar, but only when it has no navigation icon.
    public void adjustToolbar() {
        if (!"0x00fd0d0d".equals(scenario) && (!"0x00001515".equals(scenario) || !"GUESS_YOU_LIKE".equals(sourceTag))) {
            View titleContainer;
            if (VideoListFragment.SCENARIO_PUBLISHER.equals(scenario)) {
                // In AppBarLayout's flag bits, 19 is SCROLL (1) | EXIT_UNTIL_COLLAPSED (2) | SNAP
                // (16).
                titleContainer = appBarLayout.findViewById(R.id.l);
                // scroll flags
                ((AppBarLayout.LayoutParams) titleContainer.getLayoutParams()).setScrollFlags(19);
            } else if (VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(scenario)) { // 详情页不需要这样设置
                return;
            } else {
                Toolbar bar = (Toolbar) appBarLayout.findViewById(R.id.toolbar);
                titleContainer = bar;
                // In the same bits, 21 is SCROLL (1) | ENTER_ALWAYS (4) | SNAP (16).
                if (bar.getNavigationIcon() == null) {
                    // scroll flags
                    ((AppBarLayout.LayoutParams) titleContainer.getLayoutParams()).setScrollFlags(21);
                }
            }
            titleContainer.requestLayout();
        }
    }

    // Inserts the header as the first child of the content container, using the given params or
    // the container's defaults.
    public void addHeaderView(View header, LinearLayout.LayoutParams params) {
        LinearLayout contentParent = (LinearLayout) findViewById(R.id.aA);
        if (params != null) {
            contentParent.addView(header, 0, params);
        } else {
            contentParent.addView(header, 0);
        }
    }

    // Adds a 40 dp bar along the bottom of container W, only while no view with id as is found in
    // this view. Tapping the bar calls the SDK's onHostResume.
    public void showFollowBar() {
        if (findViewById(R.id.as) == null) {
            FrameLayout container = (FrameLayout) findViewById(R.id.W);
            LinearLayout bar = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.osv_v, null, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils
                    .dpToPx
                            (40.0F));
            params.gravity = Gravity.BOTTOM;
            container.addView(bar, params);
            bar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    VideoSDKManager.getInstance().onHostResume();
                }
            });
        }
    }

    // Removes the bar from whatever parent holds it; does nothing when it is absent.
    public void hideFollowBar() {
        View bar = findViewById(R.id.as);
        if (bar != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }

    /**
     * The view shown, in place of the built-in one, when the first load brings no items. A retry
     * listener, when given, gets its clicks.
     */
    public void setEmptyView(View view, OnClickListener retry) {
        // The previous view is removed only when it is a direct child and not the built-in view
        // with id z, so the built-in view stays in the tree.
        if (errorView != null && errorView.getParent() == this && errorView.getId() != R.id.z) {
            removeView(errorView);
        }
        errorView = view;
        // Added hidden; showErrorView displays it after a first load that brought no items.
        view.setVisibility(GONE);
        if (view.getParent() == null) {
            addView(view);
        }
        if (retry != null) {
            // The listener is set on the whole view rather than on a button inside it.
            view.setOnClickListener(retry);
        }
    }

    public void setPreProcessor(PreProcessListener preProcessor) {
        dataPreProcessor = preProcessor;
    }

    // Common end point for every successful response. The request is detached first, and a null
    // list is treated as an error. The view update below is delayed as in handleError, so the
    // skeleton shows for at least one second.
    private void handleLoadedData(final BaseRequest request, final List list) {
        removePendingRequest(request);
        if (list == null) {
            handleError(request, null);
            return;
        }
        Runnable action = new Runnable() {

            @Override
            public void run() {
                requesting = false;
                skeletonView.setVisibility(View.INVISIBLE);
                Logger.d(TAG, "videos.size = " + list.size());
                switch (request.getRequestType()) {
                    case TYPE_ALWAYS_REQUEST_NET_WORK:
                    case TYPE_INIT:
                        // A first load clears the old items and passes the new list to the
                        // preprocessor only when it brings any items in the listed scenarios, or
                        // at least ten items in other scenarios. The append that follows is passed
                        // replace=true either way.
                        if (list.size() > 0 && ("0x003d0401".equals(scenario)
                                || VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(scenario) || "0x00001515"
                                .equals(scenario) || VideoListFragment.SCENARIO_PUBLISHER.equals(scenario))
                                || list.size() >= 10) {
                            adapter.clearItems();
                            preProcessData(list);
                        }
                        adapter.appendData((ArrayList) list, upackId, true, request);
                        break;
                    case TYPE_PULL_NEW:
                        // Pull-new also appends with replace set; load-more appends without it.
                        adapter.appendData((ArrayList) list, upackId, true, request);
                        break;
                    case TYPE_PULL_MORE:
                        adapter.appendData((ArrayList) list, upackId, false, request);
                        break;
                    default:
                        break;
                }

                int count = list.size();
                // A non-empty result shows a count message (8 items formats string t with 8); an
                // empty result ends loading with no message.
                String message = count == 0 ? null : getResources().getString(R.string.t, count);
                recyclerView.finishLoadingWithMessage(message);

                // An empty load-more leaves loadingMore set only if the list starts another load;
                // a load-more that brings items clears it.
                if (request.getRequestType() == RequestType.TYPE_PULL_MORE) {
                    if (list.isEmpty()) {
                        if (!recyclerView.tryLoadMore()) {
                            loadingMore = false;
                        }
                    } else {
                        loadingMore = false;
                    }
                }
                notifyDataChanged();
                // After a first load with items, the list is shown, the empty and error views are
                // hidden, the toolbar collapse flags are set, and the follow badge or the header
                // bar is refreshed depending on scenario. With no items, the error view is shown
                // with scenario-specific text and the list is hidden.
                if (request.getRequestType() == RequestType.TYPE_INIT || request.getRequestType() == RequestType
                        .TYPE_ALWAYS_REQUEST_NET_WORK) {
                    if (adapter.getItemCount() > 0) {
                        if (errorView != null) {
                            errorView.setVisibility(GONE);
                        }
                        if (loadingView != null) {
                            loadingView.setVisibility(GONE);
                        }
                        recyclerView.setVisibility(VISIBLE);
                        adjustToolbar();
                        if ("0x003c1414".equals(scenario)) {
                            TopFollowView followView = (TopFollowView) findViewById(R.id.aL);
                            if (followView != null) {
                                followView.updateBadge();
                            }
                        } else if ("0x00001515".equals(scenario)) {
                            showHeaderBar();
                        }
                    } else {
                        showErrorView();
                        if ("0x003c1414".equals(scenario) || "0x00001515"
                                .equals(scenario)) {
                            ((TextView) findViewById(R.id.z)).setText(R.string.h);
                        } else if ("0x003d0401".equals(scenario)) {
                            ((TextView) findViewById(R.id.z)).setText(R.string.p);
                        } else {
                            ((TextView) findViewById(R.id.z)).setText(R.string.q);
                        }
                        recyclerView.setVisibility(INVISIBLE);

                        if (loadingView != null) {
                            loadingView.setVisibility(GONE);
                        }
                    }
                } else { // 加载更多的时候要toast一个提示
                    // Only an empty result shows a toast; its text depends on whether the scenario
                    // is "0x003d0401".
                    if (list.size() == 0) {
                        if ("0x003d0401".equals(scenario)) {
                            Toast.makeText(getContext(), R.string.p, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.q, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                refreshing = false;
            }
        };
        if (skeletonView.getVisibility() == VISIBLE && System.currentTimeMillis() - lastLoadTime < 1000L) {
            ThreadManager.postDelayed(0, action, Math.max(0L,
                    1000L - System.currentTimeMillis() + lastLoadTime));
        } else {
            action.run();
        }
    }

    // hideHeaderBar and showHeaderBar both look up content container aA and do nothing when it is
    // absent.
    final void hideHeaderBar() {
        View view = findViewById(R.id.aA);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    final void showHeaderBar() {
        if (findViewById(R.id.aA) != null) {
            findViewById(R.id.aA).setVisibility(VISIBLE);
        }
    }

    // Detaches this view from every outstanding request and forgets them, so results that arrive
    // later reach no listener here.
    public void clearPendingRequests() {
        for (Object request : pendingRequests) {
            ((BaseRequest) request).setResponseListener((ResponseListener) null);
        }
        pendingRequests.clear();
    }

    // The request is tracked only once, even if it is sent again, and is then dispatched.
    private void addPendingRequest(BaseRequest request) {
        if (!pendingRequests.contains(request)) {
            pendingRequests.add(request);
        }
        RequestDispatcher.dispatch(request);
    }

    // Clears the request's listener and drops it from the tracked list.
    private void removePendingRequest(BaseRequest s) {
        s.setResponseListener((ResponseListener) null);
        pendingRequests.remove(s);
    }

    // Listener for feed requests. Like onResponse, it copies the upack id, server time and cursor
    // only from responses with items, then hands the articles on.
    ResponseListener feedCallback = new ResponseListener<ArticleListResponse>() {

        @Override
        public void onResponse(BaseRequest s, ArticleListResponse articleListResponse) {
            if (articleListResponse.getCount() > 0) {
                upackId = articleListResponse.getUpack();
                upackTime = articleListResponse.getServerTime();
                nextCursor = articleListResponse.getNextCursor();
            }
            handleLoadedData(s, articleListResponse.getArticles());
        }

        @Override
        public void onError(BaseRequest s, VolleyError error) {
            handleError(s, error);
        }
    };

    // Listener for hot-list requests, following the same pattern with the channel list.
    ResponseListener publisherCallback = new ResponseListener<ChannelListResponse>() {

        @Override
        public void onResponse(BaseRequest s, ChannelListResponse channelListResponse) {
            if (channelListResponse.getCount() > 0) {
                upackId = channelListResponse.getUpack();
                upackTime = channelListResponse.getServerTime();
                nextCursor = channelListResponse.getNextCursor();
            }
            handleLoadedData(s, channelListResponse.getChannels());
        }

        @Override
        public void onError(BaseRequest s, VolleyError error) {
            handleError(s, error);
        }
    };

    // Keeps the small player moving sideways with this view. The view's horizontal screen offset
    // is applied as the player's X translation. Within one pixel of a full width in either
    // direction, for example 1079 on a 1080-wide view, the player is closed.
    public void onPlayerSmallPanelMoved() {
        if (selectedVideoId != null && hasFocusedItem()) {
            final PanelModeState panelState = PlayerComponents.getInstance().getPanelModeState();
            if (panelState.getCurrentMode() == PanelMode.SMALL_PANEL) {
                final int scrollDelta = CountFormatter.getViewScreenOffset(this);
                getPlayerView().setSmallPlayerTranslationX(scrollDelta);
                if (scrollDelta >= getWidth() - 1 || scrollDelta <= -getWidth() + 1) {
                    getPlayerView().handleBackPressed(getContext(), true);
                }
            }
        }
    }

    // Player layout held by the SDK manager; onAttach, onDetach and onInterceptTouchEvent check it
    // for null before using it.
    public VideoDetailController getPlayerView() {
        return VideoSDKManager.getInstance().getVideoPlayerLayout();
    }

    // Player layout callbacks, registered in onAttach under getTrackingKey.
    StateChangeListener playerCallback = new StateChangeListener() {

        @Override
        public void onSmallPlayerShown() {
            // When the small player appears, it is closed at once if the selected row is off
            // screen or outside the band that isOutOfBounds allows.
            if (selectedVideoId != null) {
                if (hasFocusedItem()) {
                    int offset = computeTipOffset();
                    if (isOutOfBounds(offset)) {
                        getPlayerView().onBackPressed(getContext());
                    }
                } else {
                    getPlayerView().onBackPressed(getContext());
                }
            }
        }

        @Override
        public void onDetailPlayerShown() {

        }

        @Override
        public void onVideoChanged(String videoId) {
            // The player has moved to another video. The row's sizes are measured again if the row
            // is on screen, and the selection follows the video only while connected.
            View view = findViewByVideoId(videoId);
            if (view != null) {
                itemHeight = view.getHeight();
                View coverView = view.findViewById(R.id.video_cover);
                coverHeight = coverView.getHeight();
                if (scenario.equals(VideoListFragment.SCENARIO_PUBLISHER)) {
                    if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                        bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.b);
                    } else {
                        bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.c);
                    }
                } else {
                    if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                        bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.i);
                    } else {
                        bottomPadding = 0;
                    }
                }
            }
            if (!NetworkUtils.isConnected(getContext())) {
                setSelectedVideoId(null);
            } else {
                setSelectedVideoId(videoId);
            }
        }

        @Override
        public void onDetailPlayerHidden() {
            // Leaving the detail player rebinds the rows and marks the visible ones as seen.
            notifyDataChanged();
        }
    };

    // Play queue hooks, registered in onAttach.
    private PlayerControl playerStateListener = new PlayerControl() {

        @Override
        public void bindVideo(BasePlayItem playObject) {
            // The app bar collapses for the publisher, album detail and "0x003c1414" scenarios,
            // animated only in small-panel mode.
            boolean isSmallPlayer = PlayerComponents.getInstance().getPanelModeState()
                    .getCurrentMode() == PanelMode.SMALL_PANEL;
            final String videoId = playObject instanceof PlayItem ? playObject.getItem().getContentId() : null;
            if (isSupportedScenario(scenario)) {
                appBarLayout.setExpanded(false, isSmallPlayer);
            }
            // Outside the small panel, and when not showing detail-related videos, the list jumps
            // so the new video's position sits centred.
            if (!isSmallPlayer) {
                if (!isDetailRelated()) {
                    setSelectedVideoId(videoId);
                    final int position = adapter.indexOfItem(videoId);
                    final int offset = (ScreenUtils.getScreenHeight() - itemHeight) / 2;
                    layoutManager.scrollToPositionWithOffset(position, offset);
                }
            } else {
                // In the small panel, if the new row is off screen, the list animates the row
                // after the previous selection from that row's bottom to the centre, and moves the
                // small player down a full screen height, off screen. If the new row is on screen,
                // the list scrolls to it after 300 ms.
                if (findViewByVideoId(videoId) == null) {
                    View currentView = findViewByVideoId(selectedVideoId);
                    setSelectedVideoId(videoId);
                    if (currentView != null) {
                        Object position = currentView.getTag(R.id.tag_position);
                        if (position instanceof Integer) {
                            final int offset = (ScreenUtils.getScreenHeight() - itemHeight) / 2;
                            animateScroll((Integer) position + 1, currentView.getBottom(), offset, 0L);
                            getPlayerView().setSmallPlayerTranslationY(ScreenUtils.getScreenHeight());
                        }
                    }
                } else {
                    setSelectedVideoId(videoId);
                    scrollToVideo(videoId, 300L);
                }
            }
        }

        @Override
        public void play() {
            // In detail mode only the detail list is refreshed; otherwise the player is released
            // and the rows are rebound.
            final boolean isInDetail = PlayerComponents.getInstance().getPanelModeState().getCurrentMode() == PanelMode.DETAIL;
            if (isInDetail && getPlayerView().getDetailView() != null) {
                getPlayerView().getDetailView().refreshList();
            } else {
                getPlayerView().release();
                notifyDataChanged();
            }
        }

        @Override
        public boolean isPlaying() {
            return getPlayerView().getState() == PlayerState.DETAIL_PLAYER_ENTER;
        }

        @Override
        public void pause() {
            pauseList();
        }

        @Override
        public void release() {
            // The adapter is disabled for 300 ms and then re-enabled on handler 0.
            getAdapter().setEnabled(false);
            ThreadManager.postDelayed(0, new Runnable() {

                @Override
                public void run() {
                    getAdapter().setEnabled(true);
                }
            }, 300L);
        }

        @Override
        public void setMuted(boolean muted) {

        }

        @Override
        public FeedItem createInfo(BasePlayItem playObject) {
            // Returns the adapter item after the playing one; createDetailInfo returns the one
            // before it. Play objects that are not PlayItem give null.
            return playObject instanceof PlayItem ? adapter.getNextItem(playObject.getItem().getContentId()) : null;
        }

        @Override
        public FeedItem createDetailInfo(BasePlayItem playObject) {
            return playObject instanceof PlayItem ? adapter.getPreviousItem(playObject.getItem().getContentId()) : null;
        }

        private boolean isSupportedScenario(String scenario) {
            return isSameString(scenario, VideoListFragment.SCENARIO_PUBLISHER)
                    || isSameString(scenario, VideoListFragment.SCENARIO_ALBUM_DETAIL)
                    || isSameString(scenario, "0x003c1414");
        }
    };

    // Runs after each layout and on each app bar offset change. In the small panel it pins the
    // player to the selected row. When the detail panel is the current mode or was the previous
    // one, it pushes the selected row's item to the detail view, once per selection change,
    // tracked by lastFocusedVideoId.
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private String lastFocusedVideoId;

        @Override
        public void onGlobalLayout() {
            if (selectedVideoId != null && hasFocusedItem()) {
                if (getPlayerView() != null) {
                    final PanelModeState panelState = PlayerComponents.getInstance().getPanelModeState();
                    if (panelState.getCurrentMode() == PanelMode.SMALL_PANEL) {
                        getPlayerView().setSmallPlayerTranslationY(computeTipOffset());
                    } else if (panelState.getCurrentMode() == PanelMode.DETAIL || panelState.getPreviousMode()
                            == PanelMode.DETAIL) {
                        if (!isSameString(lastFocusedVideoId, selectedVideoId)) {
                            lastFocusedVideoId = selectedVideoId;
                            View view = findViewByVideoId(selectedVideoId);
                            FeedItem info = PlayItem.getFeedItem(view);
                            getPlayerView().updateDetailVideo(scenario, upackId, info);
                        }
                    }
                }
            }
        }
    };

    // Reuses layoutListener, so the small player also follows the selected row while the app bar
    // collapses or expands.
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            layoutListener.onGlobalLayout();
        }
    };
}
