package com.cmcm.recyclelibrary.listener;

/**
 * Bottom loader of the BOTTOM mode. LoadMoreScrollListener asks isLoading() first and calls
 * onLoadMore() only while no load runs.
 */
public interface OnLoadMoreListener {

    void onLoadMore();

    boolean isLoading();
}
