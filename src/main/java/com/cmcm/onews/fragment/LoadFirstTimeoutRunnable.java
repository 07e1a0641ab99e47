/*
 * Runs 300 ms after a remote first-load result is shown. With an empty adapter, it restores the
 * refresh button and shows child 1 (NEWS_NONET): the empty-data text and image when the network is
 * connected, and the other pair when it is not. Otherwise it shows the list and schedules message
 * 0, MESSAGE_LOAD_NEW, after TIME_LOAD_NEW_DELAY.
 */
package com.cmcm.onews.fragment;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.util.NetworkUtil;

import news.aggregator.food.R;

class LoadFirstTimeoutRunnable implements Runnable {
    final NewsLiveBlogFragment fragment;

    LoadFirstTimeoutRunnable(NewsLiveBlogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mAdapter.getItemCount()
                == 0) {
            fragment.refreshFinish();
            fragment.mNewsCmView.setDisplayedChild(1);
            if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
                fragment.mNotifyTextR2.setText(R.string.onews__list_empty_r3);
                fragment.mNotifyError.setImageResource(R.drawable.onews__list_no_data);
            } else {
                fragment.mNotifyTextR2.setText(R.string.onews__list_empty_r2);
                fragment.mNotifyError.setImageResource(R.drawable.onews__list_wifierror);
            }
        } else {
            fragment.showNewsList();
            fragment.sendDelayMessage(0, NewsLiveBlogFragment.TIME_LOAD_NEW_DELAY);
        }
    }
}
