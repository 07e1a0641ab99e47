/*
 * Applies a pull-up result posted by putLoadUp. A failure disables the load-more footer and toasts
 * -1. No more data also marks the footer as having nothing more and toasts 0. Both cases redraw
 * the adapter. Otherwise the host's upack is updated and the cards are appended. onNetWorkChange
 * re-enables the footer once the network returns.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.ui.card.CardData;

import java.util.List;

class LoadUpFinishRunnable implements Runnable {
    final NewsLiveBlogFragment fragment;
    final RemoteLoadResult remoteResult;
    final List<CardData> mList;

    LoadUpFinishRunnable(NewsLiveBlogFragment fragment, RemoteLoadResult remoteResult, List<CardData> mList) {
        this.fragment = fragment;
        this.remoteResult = remoteResult;
        this.mList = mList;
    }

    @Override
    public void run() {
        if (remoteResult.isFailed()) {
            fragment.mLoadMoreItem.setLoadable(false);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.toastLoadMore(-1);
        } else if (remoteResult.isNoMoreData()) {
            fragment.mLoadMoreItem.setHasMore(false);
            fragment.mLoadMoreItem.setLoadable(false);
            fragment.mAdapter.notifyDataSetChanged();
            fragment.toastLoadMore(0);
        } else {
            fragment.setUpack(fragment.getUpack(remoteResult));
            fragment.mAdapter.appendNewsList(mList);
        }
    }
}
