/*
 * Shows a remote first-load result once its delay has passed. It replaces the adapter's list, ends
 * the pull view's refresh with an empty message and shows debug error details when enabled. It
 * then posts the 300 ms empty-list check through loadFirstFinish.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.ui.card.CardData;

import java.util.List;

class LoadFirstDelayedRunnable implements Runnable {
    final NewsLiveBlogFragment fragment;
    final List<CardData> mList;
    final LoadResult mLoadResult;

    LoadFirstDelayedRunnable(NewsLiveBlogFragment fragment, List<CardData> mList, LoadResult mLoadResult) {
        this.fragment = fragment;
        this.mList = mList;
        this.mLoadResult = mLoadResult;
    }

    @Override
    public void run() {
        fragment.mAdapter.setNewsList(mList);
        fragment.mCmPullToFreshView.finishRefresh("");
        fragment.showDebugResultCode(mLoadResult);
        fragment.loadFirstFinish();
    }
}
