/*
 * Watches a RecyclerView's scrolling and triggers a load when the list comes to rest at its
 * bottom. onScrolled records the scroll direction and the first and last visible positions for
 * linear, grid or staggered layouts. onScrollStateChanged uses those stored values, so it depends
 * on an earlier scroll having run. When the list goes idle on the last item while moving down, it
 * shows the footer loading view and calls the listener that matches the mode. The loading flag
 * blocks repeat loads until finishLoading clears it, and skipNextScroll then swallows one idle
 * event unless a scroll comes first.
 */
package com.cmcm.recyclelibrary.listener;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.cmcm.recyclelibrary.adapter.HeaderFooterAdapter;
import com.cmcm.recyclelibrary.util.LoadMode;
import com.cmcm.recyclelibrary.widget.BaseLoadingView;
import com.cmcm.recyclelibrary.widget.RotateLoadingView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private HeaderFooterAdapter adapter;

    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener loadListener;

    private Context context;
    private LoadMode mode;

    /**
     * Lowest visible adapter position from the latest onScrolled call; it is public, so outside
     * code can read it.
     */
    public int firstVisibleItem;
    /**
     * lastVisibleItem is compared with the last item index on idle; itemCount is set only in
     * showLoading.
     */
    private int lastVisibleItem, itemCount, scrollState;

    /**
     * Reused buffer sized to the span count, allocated on the first staggered scroll and then
     * kept.
     */
    private int[] lastPositions;

    /**
     * Raised in showLoading and lowered only in finishLoading; while it is true, no new load is
     * triggered.
     */
    private boolean loading = false;
    /**
     * A zero dy also counts as downward, so scroll events without vertical movement keep loading
     * possible.
     */
    public boolean scrollDown = true;

    /**
     * Set when loading finishes, so that the next idle state at the bottom does not trigger another load
     * unless the list has been scrolled in between.
     */
    private boolean skipNextScroll = false;

    /**
     * Taken from the last footer when that footer is a RotateLoadingView, and kept even if the
     * footer later changes.
     */
    private BaseLoadingView loadingView;

    public LoadMoreScrollListener(Context context, LoadMode mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Any real scroll clears the skip, so dragging back to the bottom after a finished load
        // can load again.
        skipNextScroll = false;

        scrollDown = dy >= 0;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without a layout manager the stored positions keep their earlier values.
        if (layoutManager != null) {
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {

                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (null == lastPositions) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // The same array first receives each span's first position and is then overwritten
                // with each span's last position; e.g. firsts [4,3] give 3 and lasts [9,10] give
                // 10.
                staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
                firstVisibleItem = findMin(lastPositions);
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);

                lastVisibleItem = findMax(lastPositions);

            } else {
                // An unsupported layout manager fails on the first scroll instead of silently
                // never loading.
                throw new IllegalArgumentException("The layoutManager must be one of LinearLayoutManager, GridLayoutManager or StaggeredGridLayoutManager");
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if ((LoadMode.BOTH == mode || LoadMode.BOTTOM == mode) && null != recyclerView.getAdapter() && recyclerView.getAdapter() instanceof HeaderFooterAdapter) {
            // The adapter is captured here on each state change, and showLoading and finishLoading
            // depend on it.
            adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
            scrollState = newState;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            // This is the last position, including footers; with 21 items it is 20, so loading
            // needs lastVisibleItem of at least 20.
            int lastVisibleIndex = layoutManager.getItemCount() - 1;

            if (childCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= lastVisibleIndex && scrollDown && !loading) {
                if (skipNextScroll) {
                    // Turns the flag from true to false, so only the first idle event after
                    // finishLoading is ignored.
                    skipNextScroll = !skipNextScroll;
                } else {
                    if (LoadMode.BOTH == mode) {
                        // The listener's own isLoading is also checked, so a load it already has
                        // running is not started twice.
                        if (null != loadListener && !loadListener.isLoading()) {
                            showLoading(recyclerView);
                            loadListener.onLoadMore();
                        }
                    } else if (LoadMode.BOTTOM == mode) {
                        if (null != this.loadMoreListener && !this.loadMoreListener.isLoading()) {
                            showLoading(recyclerView);
                            this.loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        }
    }

    /**
     * The flag is raised before the view check, so further loads stay blocked even when no loading
     * view is found.
     */
    private void showLoading(RecyclerView recyclerView) {
        loading = true;
        // When the last footer is not a RotateLoadingView, a loading view cached earlier is used
        // instead.
        View footerView = adapter.getLastFooterView();
        if (footerView instanceof RotateLoadingView) {
            loadingView = (RotateLoadingView) footerView;
        }
        if (null == loadingView) {
            return;
        }

        // scroll to the footer that shows the loading view
        itemCount = adapter.getItemCount();
        // The last position is the footer, so the loading view scrolls into sight before it is
        // shown.
        recyclerView.smoothScrollToPosition(itemCount - 1);
        loadingView.show();
        loadingView.setVisibility(View.VISIBLE);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadListener(OnRefreshListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Starts from the first element, so the array must be non-empty; the layout manager sizes it
     * to at least one span.
     */
    private int findMin(int[] lastPositions) {

        int min = lastPositions[0];
        for (int value : lastPositions) {

            if (value < min) {
                min = value;
            }
        }

        return min;
    }

    private int findMax(int[] lastPositions) {

        int max = lastPositions[0];
        for (int value : lastPositions) {

            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    /**
     * The new mode is applied at the next scroll-state change.
     */
    public void setLoadMode(LoadMode mode) {
        this.mode = mode;
    }

    /**
     * Acts only after a state change has stored the adapter and only when the last footer is a
     * BaseLoadingView. Setting skipNextScroll stops the idle event that follows right after this
     * call from starting another load at once.
     */
    public void finishLoading() {
        if (null != adapter && adapter.getFooterCount() > 0) {
            View footerView = adapter.getLastFooterView();
            if (footerView instanceof BaseLoadingView) {
                loading = false;
                skipNextScroll = true;
                if (null != loadingView) {
                    loadingView.hide();
                }
            }
        }
    }
}
