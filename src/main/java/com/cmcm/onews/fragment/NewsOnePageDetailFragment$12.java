/*
 * Header push-back view whose state change takes the user onward. When it opens, it returns to the
 * fragment's back channel for the current news. When it closes, it opens a refreshed home and
 * sends a stats report with action 5. Both branches then report action 27 for the content. Nothing
 * happens while the activity is null or finishing.
 */
package com.cmcm.onews.fragment;

import android.content.Context;

import com.cmcm.onews.model.ChannelHelper;
import com.cmcm.onews.report.ActionReporter;
import com.cmcm.onews.report.StatsBuilder;
import com.cmcm.onews.ui.NewsOnePageHeaderGuiPushBack;

class NewsOnePageDetailFragment$12 extends NewsOnePageHeaderGuiPushBack {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$12(NewsOnePageDetailFragment fragment, Context context, int channelId, String channelName) {
        super(context, channelId, channelName);
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(boolean isOpen) {
        if (this.fragment.mActivity != null && !this.fragment.mActivity.isFinishing()) {
            if (isOpen) {
                ChannelHelper.backToChannel(getContext(), this.fragment.mBackChannel, this.fragment.mONews);
            } else {
                this.fragment.mActivity.openRefreshedHome();
                new StatsBuilder().setContentId(this.fragment.mONews.getContentId()).setAction(5).report();
            }
            new ActionReporter().setContentId(this.fragment.mONews.getContentId()).setAction(27).report();
        }
    }
}
