package com.cmcm.onews.report;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.sdk.NewsSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * What the reader saw and read since the last flush: distinct items shown in lists, distinct
 * items opened or read, and seconds spent reading articles and quizzes. flush() sends it as one
 * read-number row (readnum, view, offline) and one read-time row, then starts over; nothing is
 * sent when nothing was recorded.
 */
public class ReadRecordManager {
    private static final ReadRecordManager INSTANCE = new ReadRecordManager();

    private final Set<String> shown = new HashSet<String>();
    private final Set<String> read = new HashSet<String>();
    private int readSeconds;
    private int quizSeconds;

    public static ReadRecordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void markShown(String contentId) {
        if (contentId != null) {
            shown.add(contentId);
        }
    }

    public synchronized void markClicked(String contentId) {
        if (contentId != null) {
            read.add(contentId);
        }
    }

    public synchronized void markRead(String contentId) {
        markClicked(contentId);
    }

    /** An item opened from a list; mobilePlayAllowed is whether its video may play on mobile data. */
    public synchronized void record(NewsItem item, boolean mobilePlayAllowed) {
        if (item != null) {
            markClicked(item.getContentId());
        }
    }

    public synchronized void addReadTime(int seconds) {
        if (seconds > 0) {
            readSeconds += seconds;
        }
    }

    public synchronized void addQuizReadTime(int seconds) {
        if (seconds > 0) {
            quizSeconds += seconds;
        }
    }

    /**
     * A quiz page was paused: its seconds count as quiz time too. (The page's pause has already
     * counted them as read time.)
     */
    public void pauseRecord(int seconds) {
        addQuizReadTime(seconds);
    }

    /** Any other page was paused: the page's pause has already counted its seconds as read time. */
    public void resumeRecord(int seconds) {
    }

    public void flush() {
        int readNum;
        int viewNum;
        int readTime;
        int quizTime;
        synchronized (this) {
            readNum = read.size();
            viewNum = shown.size();
            readTime = readSeconds;
            quizTime = quizSeconds;
            read.clear();
            shown.clear();
            readSeconds = 0;
            quizSeconds = 0;
        }
        if (readNum > 0 || viewNum > 0) {
            boolean offline = !NetworkUtil.isNetworkConnected(NewsSdk.INSTAMCE.getAppContext());
            new ReadNumReport().setReadNum(readNum).setView(viewNum).setIfOffline(offline ? 1 : 0).report();
        }
        if (readTime > 0 || quizTime > 0) {
            SimpleReport report = new SimpleReport("newsrepublicus_readtime");
            report.set("readtime", readTime);
            report.set("quiztime", quizTime);
            report.report();
        }
    }
}
