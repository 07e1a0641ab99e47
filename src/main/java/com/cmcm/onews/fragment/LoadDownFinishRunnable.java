/*
 * Applies a pull-down result posted by putLoadDown. A failure reports -1 and an empty result
 * reports 0 through getLoadRefreshString. New cards are prepended, the host's upack is updated,
 * and the pull view reports the number of non-stuck cards. When mIsAutoRefresh is set, the flag is
 * cleared instead of finishing the pull view, and new cards also slide the back bar in over 300 ms
 * and schedule its hide 3 s later.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.ui.card.CardData;

import java.util.List;

class LoadDownFinishRunnable implements Runnable {
    final NewsLiveBlogFragment fragment;
    final RemoteLoadResult remoteResult;
    final List<CardData> mList;

    LoadDownFinishRunnable(NewsLiveBlogFragment fragment, RemoteLoadResult remoteResult, List<CardData> mList) {
        this.fragment = fragment;
        this.remoteResult = remoteResult;
        this.mList = mList;
    }

    @Override
    public void run() {
        if (remoteResult.isFailed()) {
            if (fragment.mIsAutoRefresh) {
                fragment.mIsAutoRefresh = false;
            } else {
                fragment.mCmPullToFreshView.finishRefresh(fragment.getLoadRefreshString(-1));
            }
        } else if (mList.isEmpty()) {
            if (fragment.mIsAutoRefresh) {
                fragment.mIsAutoRefresh = false;
            } else {
                fragment.mCmPullToFreshView.finishRefresh(fragment.getLoadRefreshString(0));
            }
        } else {
            if (fragment.mIsAutoRefresh) {
                fragment.mIsAutoRefresh = false;
                fragment.showBack(300);
                fragment.hideBackDelay();
            } else {
                fragment.mCmPullToFreshView.finishRefresh(fragment.getLoadRefreshString(fragment.getNewsSizeWithoutStick(mList)));
            }
            fragment.setUpack(fragment.getUpack(remoteResult));
            fragment.mAdapter.prependNewsList(mList);
        }
        // Every branch schedules the one-minute load-new message again, provided the list is
        // non-empty.
        fragment.sendLoadNewMessage();
    }
}
