/*
 * Listener for clicks on related items that handles only NewsCard data and ignores all other data.
 * The card is opened as related content of the current article, with the value 67 when the detail
 * came from the lock screen and 55 otherwise. It is then added to the report data's related clicks
 * when a report configuration exists. Finally it is marked read and reported as a click.
 */
package com.cmcm.onews.fragment;

import android.view.View;

import com.cmcm.onews.report.ClickStatsReporter;
import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.ui.NewsLauncher;
import com.cmcm.onews.ui.OnRelateItemClickListener;
import com.cmcm.onews.ui.card.NewsCard;

class NewsOnePageDetailFragment$22 implements OnRelateItemClickListener {
    final NewsOnePageDetailFragment fragment;

    NewsOnePageDetailFragment$22(NewsOnePageDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int type, View v, Object data, int pos) {
        if (data instanceof NewsCard) {
            NewsCard para = (NewsCard) data;
            NewsLauncher.openRelatedContent(para, v.getContext(), this.fragment.mONews.getContentId(), this.fragment.mRelateNewsUpack, this.fragment.isFromLockScreenOnlyForDetail() ? 67 : 55);
            if (this.fragment.mNewsDetailReportConfigtion != null) {
                this.fragment.mNewsDetailReportConfigtion.getReportData().addRelatedClick(para.getNews());
            }
            ReadRecordManager.getInstance().markRead(para.getNews().getContentId());
            // Recommended items (those with a reason) report type 1, all others type 2.
            ClickStatsReporter.reportClick(para.getNews().getContentId(), 0, para.getNews().getReasonInfo() != null ? 1 : 2);
        }
    }
}
