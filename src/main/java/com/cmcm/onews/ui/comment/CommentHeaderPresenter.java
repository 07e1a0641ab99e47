/*
 * Keeps the up/down vote state of a news item for the comment header. initCommentStat must run
 * first, with view already set: it loads the saved stat through CommentStatDao and, in the
 * callback, sets the flags and shows them. Clicks on the R.id.A view toggle the down vote through
 * updateState, which refreshes the view and saves the new value to StatStorage.
 */
package com.cmcm.onews.ui.comment;

import android.view.View;

import com.cmcm.onews.callback.Callback;
import com.cmcm.onews.dao.CommentStatDao;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.report.ActionReporter;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.stat.StatStorage;
import com.cmcm.onews.util.CommentTracker;
import com.cmcm.onews.util.NetworkUtils;

public class CommentHeaderPresenter implements View.OnClickListener {
    public static final String TAG = CommentHeaderPresenter.class.getSimpleName();
    CommentHeaderView view;
    private String newsId;
    boolean isUp;
    boolean initialUp;
    boolean isDown;
    private CommentTracker tracker;
    private NewsItem news;

    private StatStorage statStorage = new StatStorage();

    public void initCommentStat(NewsItem item) {
        if (item == null) {
            SdkLog.d(TAG, "CommentLayoutHeaderPresenter initCommentStat with ONews, param ONews is null");
            return;
        }

        news = item;
        newsId = item.getNewsId();
        new CommentStatDao(view.getContext()).loadStat(newsId, new Callback() {
            @Override
            public void onResult(Object data) {
                String stat = (String) data;
                // Only "STATUP" or "STATDOWN" set a flag; null or any other value leaves both
                // false.
                initialUp = "STATUP".equals(stat);
                isUp = initialUp;
                isDown = "STATDOWN".equals(stat);

                SdkLog.i(TAG, "UP:" + initialUp + "  Down:" + isDown);
                view.setPraiseState(initialUp, isDown);
            }
        });
        boolean isAdjusted = NewsHelper.isAdjusted(item);
        // Down is enabled only for items that are not adjusted, and only while the network is
        // connected.
        boolean isDown = isAdjusted ? false : NetworkUtils.isConnected();
        view.setDownState(isDown);
    }

    /**
     * A true argument means a down vote: isUp false, isDown true, STATDOWN saved; false restores
     * isUp to initialUp and saves STATUP or STATNULL.
     */
    public void updateState(boolean up) {
        isUp = up ? false : initialUp;
        isDown = up;
        view.setPraiseState(isUp, isDown);
        statStorage.saveStat(newsId, statValue(up));
    }

    private String statValue(boolean isDownClicked) {
        if (isDownClicked) {
            return "STATDOWN";
        }
        return initialUp ? "STATUP" : "STATNULL";
    }

    @Override
    public void onClick(View v) {
        if (news == null) {
            SdkLog.d(TAG, "CommentLayoutHeaderPresenter onClick with ONews,  CommentLayoutHeaderPresenter's mONews is null");
            return;
        }

        if (v.getId() == R.id.A) {
            boolean isDownNow = !isDown;
            updateState(isDownNow);

            if (isDownNow) {
                ActionReporter.report(-1, newsId);
            }
        }

    }

    public void release() {
        // The tracker reports only if the up state still matches what was loaded.
        if (isUp == initialUp && tracker != null) {
            tracker.report();
        }
    }

    public CommentTracker getTracker() {
        return tracker;
    }
}
