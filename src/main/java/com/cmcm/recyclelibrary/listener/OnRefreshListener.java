package com.cmcm.recyclelibrary.listener;

/**
 * One listener for both ends of a BOTH list: a pull-down calls onRefresh, reaching the bottom calls
 * onLoadMore. hasMore() is the list's own load-more flag, true while a load-more request runs, so it
 * is also what keeps the loader from starting a second one.
 */
public abstract class OnRefreshListener implements OnLoadMoreListener {

    public abstract void onRefresh();

    @Override
    public abstract void onLoadMore();

    public abstract boolean hasMore();

    @Override
    public boolean isLoading() {
        return hasMore();
    }
}
