package com.cmcm.onews.fragment;

import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.task.BackgroundTask;

import java.util.List;

/**
 * Loads the followed channels for NewsSubscribeFragment. With a network the server's channels are
 * stored first (their names, titles and icons); which ones are followed is kept on the device.
 * The fragment then shows the channels, the page for none followed, or the page for a failed load.
 */
class SubscribeLoadTask extends BackgroundTask<Void, Void, List<ONewsChannel>> {

    // the children of the fragment's animator
    static final int PAGE_LOADING = 0;
    static final int PAGE_RETRY = 1;
    static final int PAGE_DISPLAY = 2;
    static final int PAGE_NO_SUBSCRIBE = 3;

    final NewsSubscribeFragment fragment;

    SubscribeLoadTask(NewsSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        // the loading page only while nothing is shown yet
        if (fragment.mCmViewAnimator != null && fragment.mNewsSubscribeAdapter != null
                && fragment.mNewsSubscribeAdapter.getItemCount() == 0) {
            showPage(PAGE_LOADING);
        }
    }

    @Override
    protected List<ONewsChannel> doInBackground(Void... params) {
        try {
            if (NewsServer.isNetworkAvailable()) {
                NewsResponse response = NewsServer.channels();
                if (response.isSuccess()) {
                    NewsStorage.getInstance().saveChannels(response.getChannels());
                }
            }
            return NewsStorage.getInstance().querySubscribed();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<ONewsChannel> channels) {
        if (fragment.isFinish() || fragment.mCmViewAnimator == null || fragment.mNewsSubscribeAdapter == null) {
            return;
        }
        if (channels == null) {
            showPage(PAGE_RETRY);
            return;
        }
        fragment.mNewsSubscribeAdapter.setChannels(channels);
        showPage(channels.isEmpty() ? PAGE_NO_SUBSCRIBE : PAGE_DISPLAY);
    }

    private void showPage(int page) {
        if (fragment.mCmViewAnimator.getDisplayedChild() != page) {
            fragment.mCmViewAnimator.setDisplayedChild(page);
        }
    }
}
