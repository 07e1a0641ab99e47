/*
 * Connects the live-blog list adapter to its fragment: onLoadMore asks for older items with
 * pullLoadUp, and a news click goes to VideoPlayController along with the fragment, its scenario
 * and its video-tab flag.
 */
package com.cmcm.onews.fragment;

import android.content.Context;

import com.cmcm.onews.report.VideoTabActionReport;
import com.cmcm.onews.ui.LiveBlogListAdapter;
import com.cmcm.onews.ui.card.NewsCardHolder;
import com.cmcm.onews.ui.card.NewsCardItem;
import com.cmcm.onews.ui.video.cm.VideoPlayController;

class LiveBlogAdapter extends LiveBlogListAdapter {

    final NewsLiveBlogFragment fragment;

    LiveBlogAdapter(NewsLiveBlogFragment fragment, Context context, boolean isShowStartTime, boolean hasNetWork) {
        super(context, isShowStartTime, hasNetWork);
        this.fragment = fragment;
    }

    @Override
    protected void onLoadMore() {
        fragment.pullLoadUp();
    }

    @Override
    protected void onNewsClick(NewsCardItem clickItem, NewsCardHolder holder) {
        // On the video tab, a click whose news has a content id is first reported as action 1.
        // Playback is scheduled on every click, whatever the tab or id.
        if (fragment.mIsVideoTab
                && clickItem != null
                && clickItem.getNews() != null
                && clickItem.getNews().getContentId() != null) {
            VideoTabActionReport videoTabActionReport = new VideoTabActionReport();
            videoTabActionReport.setAction(1).setVideoId(clickItem.getNews().getContentId()).report();
        }
        VideoPlayController.getInstance().schedulePlay(
                this.fragment.getContext(),
                clickItem,
                this.fragment,
                fragment.mScenario,
                fragment.mIsVideoTab);
    }
}
