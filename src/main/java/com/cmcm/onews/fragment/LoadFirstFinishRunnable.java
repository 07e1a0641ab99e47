/*
 * Handles one first-load result posted on mLBHandler. It updates the host's upack first. A cached
 * result fills the adapter and shows the list at once, while a remote result is shown 1000 ms
 * later through delayShowTTL_ExpiredFirst. Any other result type only updates the upack.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.CacheLoadResult;
import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.widget.PullDirection;

import java.util.List;

class LoadFirstFinishRunnable implements Runnable {
    final NewsLiveBlogFragment fragment;
    final LoadResult mLoadResult;
    final List<CardData> mList;

    LoadFirstFinishRunnable(NewsLiveBlogFragment fragment, LoadResult mLoadResult, List<CardData> mList) {
        this.fragment = fragment;
        this.mLoadResult = mLoadResult;
        this.mList = mList;
    }

    @Override
    public void run() {
        fragment.setUpack(fragment.getUpack(mLoadResult));
        if (mLoadResult instanceof CacheLoadResult) {
            fragment.mAdapter.setNewsList(mList);
            fragment.showNewsList();

            // A non-empty cached list starts an UP pull, the direction that PullDownListener maps
            // to pullLoadDown.
            if (mList != null && !mList.isEmpty() && mList.size() > 0) {
                fragment.mCmPullToFreshView.startPull(PullDirection.UP);
            }
        } else if (mLoadResult instanceof RemoteLoadResult) {
            fragment.delayShowTTL_ExpiredFirst(mLoadResult, mList, 1000);
        }
    }
}
