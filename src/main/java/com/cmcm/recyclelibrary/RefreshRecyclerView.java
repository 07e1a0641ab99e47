/*
 * Wraps a RecyclerView that it creates itself inside a pull-to-refresh frame, so that a pull at
 * the top starts a refresh and a LoadMoreScrollListener handles loading at the bottom. The
 * LoadMode given to setRefreshMode decides which of the two is active: it enables or disables the
 * pull-down and is passed on to the bottom loader. The listener setters read the mode and the
 * registered loader at the moment they are called. So setItemListener and setRefreshMode must come
 * before setOnRefreshListener, setOnPullRefreshListener and setOnLoadMoreListener, or those calls
 * are dropped in part or in full. finishLoading closes whichever side the mode allows, and
 * nested-scrolling calls go straight to the inner list.
 */
package com.cmcm.recyclelibrary;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.recyclelibrary.listener.LoadMoreListener;
import com.cmcm.recyclelibrary.listener.LoadMoreScrollListener;
import com.cmcm.recyclelibrary.listener.OnLoadMoreListener;
import com.cmcm.recyclelibrary.listener.OnRefreshListener;
import com.cmcm.recyclelibrary.util.LoadMode;
import com.cmcm.recyclelibrary.widget.RefreshHeader;
import com.cmcm.recyclelibrary.widget.TextRefreshHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshRecyclerView extends PtrFrameLayout implements NestedScrollingChild {
    private RecyclerView recyclerView;
    /**
     * Bottom loader registered through setItemListener; it stays null until a
     * LoadMoreScrollListener is passed there, and every bottom-load step checks it for null.
     */
    private LoadMoreScrollListener adapter;
    /**
     * Null until setRefreshMode runs; while it is null no mode check matches, so the listener
     * setters and finishLoadingWithMessage do nothing and tryLoadMore returns false.
     */
    private LoadMode refreshMode;
    private PtrFrameLayout.LayoutParams layoutParams;
    private RefreshHeader header;
    /**
     * Y of the last ACTION_DOWN, recorded only while this view is disabled, so it can be compared
     * with the ACTION_UP position.
     */
    private float touchStartY;
    private LoadMoreCallback loadMoreCallback;

    /**
     * Reports the inner list's ability to scroll as this frame's own, delegating through
     * ViewCompat.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return ViewCompat.canScrollVertically(recyclerView, direction);
    }

    public void setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    /**
     * Null unless setOffsetListener is called, in which case onPositionChange skips the report.
     */
    private OffsetListener offsetListener;

    public RefreshRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by all three constructors: builds the list, fills the frame with it and sets the pull
     * behaviour before the header is attached.
     */
    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        // -1 is MATCH_PARENT, so the list fills the frame in both directions.
        layoutParams = new LayoutParams(-1, -1);
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);
        // Finger travel is divided by 1.7, and the header must be dragged to 1.2 times its height
        // to count as a refresh; setPullToRefresh(false) below makes the refresh start on release
        // instead of mid-pull.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        // The header stays shown during a refresh until refreshComplete is called from
        // finishLoadingWithMessage.
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
        disableWhenHorizontalMove(true);
        // One specific host package gets the plain RefreshHeader; every other app gets the
        // TextRefreshHeader.
        if (getContext().getPackageName().equals("com.cmcm.videome")) {
            header = new RefreshHeader(context);
        } else {
            header = new TextRefreshHeader(context);
        }
        // The same header object is used both as the header View and as a PtrUIHandler, so each
        // header class must be both, or these casts fail.
        setHeaderView((View) header);
        addPtrUIHandler((PtrUIHandler) header);
    }

    /**
     * Rejects null with a NullPointerException instead of passing it on to the inner list.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            throw new NullPointerException("adapter cannot be null");
        }
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        if (scrollListener != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Also called by setLoadMode. NONE and BOTTOM disable the frame, which turns off the pull-down
     * and makes dispatchTouchEvent record the swipe direction.
     */
    public void setRefreshMode(LoadMode refreshMode) {
        this.refreshMode = refreshMode;
        if (LoadMode.NONE == refreshMode || LoadMode.BOTTOM == refreshMode) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
        // The mode reaches the bottom loader only if setItemListener has already registered one; a
        // loader registered later does not receive it.
        if (adapter != null) {
            adapter.setLoadMode(refreshMode);
        }
    }

    /**
     * Every listener is added to the list. A LoadMoreScrollListener also becomes the bottom
     * loader, and a later one replaces it as loader while the earlier one stays registered as a
     * scroll listener.
     */
    public void setItemListener(RecyclerView.OnScrollListener itemListener) {
        if (itemListener != null) {
            if (itemListener instanceof LoadMoreScrollListener) {
                adapter = (LoadMoreScrollListener) itemListener;
                recyclerView.addOnScrollListener(adapter);
            } else {
                recyclerView.addOnScrollListener(itemListener);

            }
        }
    }

    public void addOnItemTouchListener(RecyclerView.OnItemTouchListener onItemTouchListener) {
        if (onItemTouchListener != null) {
            recyclerView.addOnItemTouchListener(onItemTouchListener);
        }
    }

    /**
     * With TOP or BOTH, a pull-down runs onRefresh; with BOTTOM or BOTH, the same listener is
     * handed to the bottom loader, so in BOTH mode one callback serves both ends.
     */
    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        if (LoadMode.NONE == refreshMode || onRefreshListener == null) {
            return;
        }
        if (LoadMode.BOTH == refreshMode || LoadMode.TOP == refreshMode) {
            // A pull may start only when PtrDefaultHandler finds that the content can be pulled
            // down.
            setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefreshListener.onRefresh();
                }
            });
        }
        if ((LoadMode.BOTH == refreshMode || LoadMode.BOTTOM == refreshMode) && adapter != null) {
            adapter.setLoadListener(onRefreshListener);
        }
    }

    /**
     * Like setOnRefreshListener but for the pull-down only: the LoadMoreListener's onLoadMore runs
     * when the pull-down refresh begins, and the bottom loader is left alone.
     */
    public void setOnPullRefreshListener(final LoadMoreListener onRefreshListener) {
        if (LoadMode.NONE == refreshMode || onRefreshListener == null) {
            return;
        }
        if (LoadMode.BOTH == refreshMode || LoadMode.TOP == refreshMode) {
            setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefreshListener.onLoadMore();
                }
            });
        }
    }

    /**
     * Only the bottom loader gets this listener; in TOP mode, or before setItemListener registers
     * a loader, the call is ignored.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        if (LoadMode.NONE == refreshMode || onLoadMoreListener == null) {
            return;
        }
        if ((LoadMode.BOTH == refreshMode || LoadMode.BOTTOM == refreshMode) && adapter != null) {
            adapter.setLoadMoreListener(onLoadMoreListener);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Same as finishLoadingWithMessage with a null message.
     */
    public void finishLoading() {
        finishLoadingWithMessage(null);
    }

    /**
     * Closes each side the mode allows: for TOP or BOTH the header is first given the message and
     * then refreshComplete closes the refresh; for BOTTOM or BOTH the loader ends its load.
     */
    public void finishLoadingWithMessage(String msg) {
        if (LoadMode.BOTH == refreshMode || LoadMode.TOP == refreshMode) {
            header.onRefreshComplete(msg, this);
            refreshComplete();
        }
        if ((LoadMode.BOTH == refreshMode || LoadMode.BOTTOM == refreshMode) && adapter != null) {
            adapter.finishLoading();
        }
    }

    /**
     * Returns true only when the mode allows bottom loading and a LoadMoreCallback is set; in TOP
     * mode it returns false and runs nothing, even when a callback is set.
     */
    public boolean tryLoadMore() {
        boolean loadMore = false;
        if ((LoadMode.BOTH == refreshMode || LoadMode.BOTTOM == refreshMode) && loadMoreCallback != null) {
            loadMoreCallback.onLoadMore();
            loadMore = true;
        }
        return loadMore;
    }

    // While pull-to-refresh is disabled, tell the bottom loader which way the finger moved
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Acts only while the frame is disabled (NONE or BOTTOM mode, or
        // setRefreshEnabled(false)); the event is always passed on to super afterwards.
        if (!isEnabled()) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = e.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (adapter == null) {
                        break;
                    }
                    // A positive delta means the finger moved down the screen. Down at y=300 and
                    // up at y=200 gives -100, so scrollDown becomes true.
                    if (e.getY() - touchStartY > 0) {
                        adapter.scrollDown = false;
                    } else {
                        adapter.scrollDown = true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Reports the header's current Y offset to the listener before the super call applies the
     * move.
     */
    @Override
    protected void onPositionChange(boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (offsetListener != null) {
            offsetListener.onOffsetChanged(indicator.getCurrentPosY());
        }
        super.onPositionChange(isUnderTouch, status, indicator);
    }

    public void setLoadMoreCallback(LoadMoreCallback loadMoreCallback) {
        this.loadMoreCallback = loadMoreCallback;
    }

    /**
     * Turns the pull-down on or off until the next setRefreshMode, which sets it from the mode.
     */
    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Changes the mode of a bound list: the pull-down and the bottom loader follow it.
     */
    public void setLoadMode(LoadMode mode) {
        setRefreshMode(mode);
    }

    /**
     * Ends a bottom load only: the loader hides its footer, and the pull-down header is left as
     * it is.
     */
    public void finishLoadMore() {
        if (adapter != null) {
            adapter.finishLoading();
        }
    }

    /**
     * Each NestedScrollingChild method below forwards to the inner RecyclerView, so the
     * nested-scrolling state lives in the list and not in this frame.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        recyclerView.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return recyclerView.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return recyclerView.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        recyclerView.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return recyclerView.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return recyclerView.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return recyclerView.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return recyclerView.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return recyclerView.dispatchNestedPreFling(velocityX, velocityY);
    }
}
