/*
 * Manages the up/down vote and the score shown in an article header. initStat seeds state from the
 * NewsItem, fetches fresh counts through PraiseDao when the up and down counts are equal, and
 * fills in title, source and time. clickPraise and clickDown change the local vote, recompute the
 * counts against the loaded originals, update the view and queue the action. submitVote saves and
 * broadcasts the vote only if it differs from the loaded one, and flushActions reports a queued
 * action and empties the queue.
 */
package com.cmcm.onews.ui.comment;

import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.onews.callback.Callback;
import com.cmcm.onews.dao.PraiseDao;
import com.cmcm.onews.event.PraiseDownEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PraiseStat;
import com.cmcm.onews.report.ReportSender;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.ui.FontSize;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.PraiseAction;
import com.cmcm.onews.util.PraiseQueue;
import com.cmcm.onews.util.TextFormatter;

import java.util.List;

/** 管理评论整体点赞的Presenter */
public class PraisePresenter {
    public static final String TAG = PraisePresenter.class.getSimpleName();
    public static final String className = TAG;
    private ArticleHeaderView view;

    /**
     * Current vote; these fields are written only by setPraised and setDowned, which keep at most
     * one of them true.
     */
    boolean praised, downed;
    String newsId;
    /**
     * Vote and counts as last loaded by applyStat; the current counts are derived from them, so a
     * toggle moves each count by at most one.
     */
    private boolean originalPraised;
    private boolean originalDowned;
    private int originalUpCount;
    private int upCount;
    private int originalDownCount;
    private int downCount;
    private NewsItem news;
    private ONewsScenario scenario;
    /**
     * Collects click actions until submitVote or flushActions clears it.
     */
    private PraiseQueue actionQueue = new PraiseQueue();

    public PraisePresenter(ArticleHeaderView view) {
        this.view = view;
    }

    public void initStat(NewsItem item, final ONewsScenario scenario) {
        if (item == null) {
            SdkLog.d(TAG, className + " initCommentStat with ONews, param ONews is null");
            return;
        }

        news = item;
        // Kept for the save in submitVote.
        this.scenario = scenario;
        newsId = item.getNewsId();

        PraiseStat stat = new PraiseStat(newsId,
                item.getUpCount(),
                item.getDownCount(),
                item.getHasUpDown());
        applyStat(stat);

        // 赞踩数相同时重新获取一次
        try {
            // Empty counts read as zero, so an item with no counts at all also triggers the
            // refetch.
            int upCount = TextUtils.isEmpty(stat.getUpCount()) ? 0 : Integer.parseInt(stat.getUpCount());
            int downCount = TextUtils.isEmpty(stat.getDownCount()) ? 0 : Integer.parseInt(stat.getDownCount());

            if (upCount == downCount) {
                new PraiseDao(view.getContext()).loadPraiseCount(newsId, new Callback() {
                    @Override
                    public void onResult(Object data) {
                        List<PraiseStat> stats = (List<PraiseStat>) data;
                        if (stats != null && stats.size() > 0) {
                            PraiseStat firstStat = stats.get(0);
                            // The refetched counts replace the item's, but the vote flag comes
                            // from the current local state, so a vote made before the callback
                            // arrives is kept.
                            PraiseStat newStat = new PraiseStat(newsId,
                                    firstStat.getUpCount(),
                                    firstStat.getDownCount(),
                                    praised ? "1" : (downed ? "-1" : "0")
                            );
                            applyStat(newStat);
                            // Broadcasts the refreshed counts with the current vote flag.
                            reportVote(newStat.getHasUpDown());
                        }
                        SdkLog.d(TAG, "RedditPraiseDao  getRedditPraiseCount,the Count is null");
                    }
                });

            }
        } catch (NumberFormatException e) {
            SdkLog.d(TAG, "RedditPraiseDao ONewsTopStep  up_count or down_count parse exception from string to int");
        }

        initTemplateTitle();
        boolean isAdjusted = NewsHelper.isAdjusted(item);
        // As in CommentHeaderPresenter, down is enabled only for items that are not adjusted.
        view.setDownState(!isAdjusted);
    }

    private void applyStat(PraiseStat stat) {
        // A missing or empty flag counts as no vote.
        String hasUpdown = stat.getHasUpDown();
        if (TextUtils.isEmpty(hasUpdown)) {
            hasUpdown = "0";
        }
        switch (hasUpdown) {
            case "1":
                // setPraised and setDowned run before the originals are set, so the counts they
                // compute are provisional; the parse below overwrites both current and original
                // counts with the stat's numbers.
                setPraised(true);
                originalPraised = true;
                break;
            case "-1":
                setDowned(true);
                originalDowned = true;
                break;
            default:
                originalDowned = false;
                originalPraised = false;
                SdkLog.i(TAG, "getRedditPraiseCount has_updown:" + hasUpdown);
                break;
        }

        try {
            // A parse failure stops the block here: upCount may already be updated while downCount
            // and the shown score keep earlier values.
            int upCount = Integer.parseInt(stat.getUpCount());
            this.upCount = originalUpCount = upCount;

            int downCount = Integer.parseInt(stat.getDownCount());
            this.downCount = originalDownCount = downCount;

            showScore(originalUpCount, originalDownCount);
        } catch (NumberFormatException e) {
            SdkLog.d(TAG, "RedditPraiseDao ONewsTopStep  up_count or down_count parse exception from string to int");
        }
    }

    // View Common
    private void initTemplateTitle() {
        if (news == null) {
            SdkLog.d(TAG, String.format("%s initTemplateTitle with ONews,  %s's mONews is null", className, className));
            return;
        }
        String title = news.getTitle();
        // Title and source are HTML-encoded; null or empty becomes "".
        title = TextUtils.isEmpty(title) ? "" : TextUtils.htmlEncode(title);
        String sourceName = news.getSource();
        sourceName = TextUtils.isEmpty(sourceName) ? "" : TextUtils.htmlEncode(sourceName);
        String time = news.getPubTime();
        time = TextUtils.isEmpty(time) ? "" : formatTime(time);
        view.setTitleInfo(title, sourceName, time);
    }

    private void showScore(int upCount, int downCount) {
        // The score is up minus down and may be negative, e.g. 12 up and 15 down shows "-3".
        view.setDiffCount(String.valueOf(upCount - downCount));
    }

    /**
     * Formats the span between the given date and now; empty input gives "".
     */
    public static String formatTime(String dateString) {
        return TextUtils.isEmpty(dateString) ? "" :
                TextFormatter.format(ClipboardUtil.getTimeSpan(dateString, System.currentTimeMillis()));
    }

    // View and Model
    private void setPraised(boolean praised) {
        this.praised = praised;
        // Praising clears a down vote; unpraising leaves downed as it is.
        downed = praised ? false : downed;

        recalculateCounts();
        showScore(upCount, downCount);
        view.setPraiseState(this.praised, downed);
    }

    private void recalculateCounts() {
        // Each count is its original, one above or one below, depending on how the current flag
        // differs from the loaded one. Example: loaded as praised with 10 up and 4 down, then down
        // clicked: praised false gives 9 up, downed true gives 5 down, score 4.
        if (originalPraised == praised) {
            upCount = originalUpCount;
        } else {
            if (praised) {
                upCount = originalUpCount + 1;
            } else {
                upCount = originalUpCount - 1;
            }
        }

        if (originalDowned == downed) {
            downCount = originalDownCount;
        } else {
            if (downed) {
                downCount = originalDownCount + 1;
            } else {
                downCount = originalDownCount - 1;
            }
        }
    }

    private void setDowned(boolean downed) {
        this.downed = downed;
        praised = this.downed ? false : praised;

        recalculateCounts();
        showScore(upCount, downCount);
        view.setPraiseState(praised, this.downed);
    }


    public void submitVote() {
        // An unchanged vote saves and posts nothing; only the queued click actions are dropped.
        if (originalPraised == praised && downed == originalDowned) {
            actionQueue.clear();
        } else {
            // Vote flag as stored: "1" praised, "-1" downed, "0" neither.
            String currentHasVote = praised ? "1"
                    : (downed ? "-1"
                    : "0");

            new PraiseDao(view.getContext()).savePraise(scenario, newsId, String.valueOf(upCount), String.valueOf(downCount), currentHasVote);
            reportVote(currentHasVote);
        }
    }

    private void reportVote(String hasVoted) {
        PraiseDownEvent event = new PraiseDownEvent(newsId,
                String.valueOf(upCount),
                String.valueOf(downCount), hasVoted);

        NewsEventBus.getInstance().add(event);
    }

    public void clickPraise() {
        if (news == null) {
            SdkLog.d(TAG, String.format("%s clickPraise with ONews,  %s's mONews is null", className, className));
            return;
        }

        String toastStr = view.getContext().getString(com.cmcm.onews.sdk.R.string.aj);
        // A repeated praise only shows a toast; a praise is not withdrawn here.
        if (praised) {
            Toast.makeText(view.getContext(), toastStr, Toast.LENGTH_SHORT).show();
        } else {
            boolean nowPraised = !praised;
            setPraised(nowPraised);
            if (nowPraised) {
                view.playPraiseAnim(com.cmcm.onews.sdk.R.anim.f);
                // The server's answer is only logged.
                new PraiseDao(view.getContext()).reportPraise(newsId, 1, new Callback() {
                    @Override
                    public void onResult(Object data) {
                        Boolean result = (Boolean) data;
                        SdkLog.i(TAG, String.format("Reddit praise report %s", result));
                    }
                });
                actionQueue.add(news, PraiseAction.PRASIE);
                ReportSender.send(1, 2);
            } else {
                actionQueue.add(news, PraiseAction.DISPRAISE);
            }
        }
    }

    public void clickDown() {
        if (news == null) {
            SdkLog.d(TAG, String.format("%s clickDown with ONews,  %s's mONews is null", className, className));
            return;
        }

        String toastStr = view.getContext().getString(R.string.ai);
        // A repeated down only shows a toast; a down vote is not withdrawn here.
        if (downed) {
            Toast.makeText(view.getContext(), toastStr, Toast.LENGTH_SHORT).show();
        } else {
            boolean nowDowned = !downed;
            setDowned(nowDowned);
            if (nowDowned) {
                view.playDownAnim(com.cmcm.onews.sdk.R.anim.f);
                new PraiseDao(view.getContext()).reportPraise(newsId, -1, new Callback() {
                    @Override
                    public void onResult(Object data) {
                        Boolean result = (Boolean) data;
                        SdkLog.i(TAG, String.format("Reddit Down report %s", result));
                    }
                });
                actionQueue.add(news, PraiseAction.DOWN);
                ReportSender.send(2, 2);
            } else {
                actionQueue.add(news, PraiseAction.DISDOWN);
            }
        }
    }

    /**
     * Only the first queued item and action are reported: praise actions go to reportShowPosition
     * and down actions to reportClickPosition, each with the action's code. The queue is cleared
     * whether or not anything was reported.
     */
    public void flushActions(ONewsScenario scenario, String countStr) {
            List<NewsItem> items = actionQueue.getNewsList();
            List<PraiseAction> actions = actionQueue.getActions();
            if (items.size() > 0 && actions.size() > 0) {
                NewsItem lastItem = items.get(0);
                PraiseAction lastAction = actions.get(0);
                switch (lastAction) {
                    case PRASIE:
                    case DISPRAISE:
                        NewsReporter.reportShowPosition(scenario,
                                lastItem, lastAction.getCode(), 0);
                        break;
                    case DOWN:
                    case DISDOWN:
                        NewsReporter.reportClickPosition(scenario,
                                lastItem, lastAction.getCode(), 0);
                        break;
                }
            }
            actionQueue.clear();
    }

    public void setTextSizeLevel(int textSizeLevel) {
        view.setTextSize(toTextSize(textSizeLevel));
    }

    /**
     * Levels 1 to 4 map to small, normal, large and xlarge; any other level gives null, which
     * setTextSizeLevel passes straight to the view.
     */
    public static FontSize toTextSize(int textSizeLevel) {
        FontSize size = null;
        switch (textSizeLevel) {
            case 1:
                size = FontSize.small;
                break;
            case 2:
                size = FontSize.normal;
                break;
            case 3:
                size = FontSize.large;
                break;
            case 4:
                size = FontSize.xlarge;
                break;
        }
        return size;
    }
}
