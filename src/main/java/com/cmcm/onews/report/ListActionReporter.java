package com.cmcm.onews.report;

import com.cmcm.onews.model.NewsItem;

/**
 * Time spent on news pages and lists: report type 1 item shown, 2 read to the end, 3 detail;
 * the duration in seconds, network type, position, action, display mode (1 night, 2 day), the
 * item's report data, and for whole lists the source and the number of items seen.
 */
public class ListActionReporter extends NewsReport {
    /** The action of a detail page that was left in detail mode. */
    public static final int DETAIL_ACTION = 3;

    public ListActionReporter() {
        super("newsrepublicus_listaction");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "listaction";
    }

    @Override
    public void reset() {
        setReportType(0);
        setAction(0);
        setPosition(0);
        setDuration(0);
        setNetworkType((short) 0);
        setDisplayMode(0);
        setNewsData("");
        setSource(0);
        setCount(0);
    }

    public ListActionReporter setReportType(int reportType) {
        set("reporttype", reportType);
        return this;
    }

    public ListActionReporter setAction(int action) {
        set("action", action);
        return this;
    }

    public ListActionReporter setPosition(int position) {
        set("pos", position);
        return this;
    }

    public ListActionReporter setDuration(int duration) {
        set("duration", duration);
        return this;
    }

    public ListActionReporter setNetworkType(short networkType) {
        set("network", networkType);
        return this;
    }

    public ListActionReporter setDisplayMode(int displayMode) {
        set("displaymode", displayMode);
        return this;
    }

    public ListActionReporter setNewsData(String newsData) {
        set("newsdata", newsData);
        return this;
    }

    public ListActionReporter setSource(int source) {
        set("source", source);
        return this;
    }

    public ListActionReporter setCount(int count) {
        set("count", count);
        return this;
    }


    /** An action on a whole page: the seconds it was open and where it was opened from. */
    public static void report(int action, NewsItem newsItem, int durationSeconds, int source) {
        ListActionReporter reporter = new ListActionReporter();
        reporter.setAction(action).setDuration(durationSeconds).setSource(source);
        if (newsItem != null) {
            reporter.setNewsData(newsItem.getReportData());
        }
        reporter.report();
    }
}
