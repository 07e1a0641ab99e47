package com.cmcm.onews.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.kinfoc.InfocReport;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.report.CommentReport;
import com.cmcm.onews.report.SettingReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small notices of the news screens: each one either posts the event whose listeners must redraw
 * or reload, or sends the matching report row.
 */
public class FontSizeReporter {
    /** The comment report's action for a liked comment. */
    static final int ACTION_PRAISE = 4;
    /** The setting report's type for the text size; its action is the chosen level. */
    static final byte SETTING_TEXT_SIZE = 5;
    /** How long a live match's cells are shown before they are asked for again. */
    static final long CELL_REFRESH_MS = 30000;

    private static final Handler cellHandler = new Handler(Looper.getMainLooper());
    /** The waiting request of each live match shown, by its cell ids. */
    private static final Map<String, Runnable> cellRequests = new HashMap<String, Runnable>();

    private static void post(NewsEvent event) {
        NewsEventBus.getInstance().add(event);
    }

    /** Image loading log, written when the SDK log is on. */
    public static void log(String message) {
        SdkLog.logImage(message);
    }

    /** Shown news changed (a favorite, a comment, an opened item): lists redraw. */
    public static void report() {
        post(new DataChangedEvent());
    }

    /** A stored news item was updated. */
    public static void notifyNewsUpdated() {
        post(new DataChangedEvent());
    }

    /** The read state of a news item was stored. */
    public static void notifyChanged() {
        post(new DataChangedEvent());
    }

    /** Bookmarks were removed, or the settings that show them changed. */
    public static void send() {
        post(new EventAddBookmark(false));
    }

    /**
     * The cells of a live match a list shows (on the main thread): CELL_REFRESH_MS later they are
     * asked of the news server and go out fresh as the cricket event. One request waits per
     * match, however many lists show it.
     */
    public static void reportCells(List cells) {
        if (cells == null || cells.isEmpty()) {
            return;
        }
        final List<String> ids = new ArrayList<String>();
        for (Object cell : cells) {
            ids.add(((NewsCell) cell).getId());
        }
        final String key = TextUtils.join(",", ids);
        Runnable request = new Runnable() {
            @Override
            public void run() {
                cellRequests.remove(key);
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        post(new EventCricketMatch(NewsServer.cells(ids)));
                    }
                });
            }
        };
        Runnable waiting = cellRequests.put(key, request);
        if (waiting != null) {
            cellHandler.removeCallbacks(waiting);
        }
        cellHandler.postDelayed(request, CELL_REFRESH_MS);
    }

    /** The debug console was switched: the app restarts so that every screen picks it up. */
    public static void onConsoleChanged() {
        post(new RestartEvent());
    }

    /** The debug screen's test report: one row carrying the test value. */
    public static void report(String value) {
        Row row = new Row("test");
        row.set("value", value);
        row.send();
    }

    public static void reportPraise() {
        CommentReport.reportComment("", ACTION_PRAISE, "", 1);
    }

    /** The subscribe guide was shown. */
    public static void reportGuideShow() {
        Row row = new Row("subscribe_guide");
        row.set("action", 1);
        row.send();
    }

    /** A related item was shown under a detail page that was read far enough. */
    public static void reportRelated(NewsItem news, NewsItem related) {
        Row row = new Row("related");
        row.set("newsid", news == null ? "" : news.getContentId());
        row.set("relatedid", related == null ? "" : related.getContentId());
        row.send();
    }

    /** The text size level the reader chose. */
    public static void reportLevel(int level) {
        new SettingReport().setSetType(SETTING_TEXT_SIZE).setAction((byte) level).report();
    }

    /** A row of one of these notices' own tables, sent through the SDK's reporter. */
    static class Row extends InfocReport {
        private final String table;

        Row(String name) {
            super("newsrepublicus_" + name);
            table = (NewsSdk.INSTAMCE.isCnEdition() ? "newscn_" : "newsrepublicus_") + name;
        }

        @Override
        public String getTableName() {
            return table;
        }

        void send() {
            if (NewsSdk.INSTAMCE.getReporter() != null) {
                NewsSdk.INSTAMCE.getReporter().send(this);
            }
        }
    }
}
