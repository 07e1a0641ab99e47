package com.cmcm.onews.report;

import com.cm.kinfoc.InfocReport;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.NewsSdk;

/**
 * Base report; report() drops the report without error when the SDK has no reporter set.
 */
public class NewsReport extends InfocReport {

    public NewsReport(String tableName) {
        super(tableName);
    }

    public void report() {
        if (NewsSdk.INSTAMCE.getReporter() != null) {
            NewsSdk.INSTAMCE.getReporter().send(this);
        }
    }

    /** A video page was opened from the source (its ":from"); nothing is sent without an item. */
    public static void reportOpen(int source, NewsItem newsItem) {
        if (newsItem != null) {
            new VideoReport().setSource((byte) source).report();
        }
    }
}
