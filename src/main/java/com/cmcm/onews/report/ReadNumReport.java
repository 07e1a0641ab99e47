/*
 * Collects reading counters (read count, view, source, offline flag, news type and ads count) into
 * a table picked by SDK edition when the class loads. It extends InfocReport directly, so it
 * carries its own report() with the same null-reporter check as NewsReport.
 */
package com.cmcm.onews.report;

import com.cm.kinfoc.InfocReport;
import com.cmcm.onews.sdk.NewsSdk;

public class ReadNumReport extends InfocReport {
    private static String tableName =
            (NewsSdk.INSTAMCE.isCnEdition()) ? "newscn_readnum"
                    : "newsrepublicus_readnum";

    public ReadNumReport() {
        super(tableName);
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "readnum";
    }

    /**
     * Every field this class defines is zeroed here, so a reused instance starts from all zeros.
     */
    @Override
    public void reset() {
        setReadNum(0);
        setView(0);
        setSource(0);
        setIfOffline(0);
        setNewsType(0);
        setAdsNum(0);
    }

    public ReadNumReport setAdsNum(int adsnum) {
        set("adsnum", adsnum);
        return this;
    }

    public ReadNumReport setNewsType(int newstype) {
        set("newstype", newstype);
        return this;
    }

    public ReadNumReport setReadNum(int readnum) {
        set("readnum", readnum);
        return this;
    }

    public ReadNumReport setView(int view) {
        set("view", view);
        return this;
    }

    public ReadNumReport setSource(int source) {
        set("source", source);
        return this;
    }

    public ReadNumReport setIfOffline(int ifoffline) {
        set("ifoffline", ifoffline);
        return this;
    }

    /**
     * Sends only when NewsSdk has a reporter; otherwise the record is dropped without notice.
     */
    public void report() {
        if (NewsSdk.INSTAMCE.getReporter() != null) {
            NewsSdk.INSTAMCE.getReporter().send(this);
        }
    }
}
