/*
 * Sends an event with no fields of its own: reportCommentShow builds a fresh instance and reports
 * it, and reset leaves everything untouched.
 */
package com.cmcm.onews.report;

public class DetailCommentShowReport extends NewsReport {
    public DetailCommentShowReport() {
        super("newsrepublicus_detailcmtshow");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_detailcmtshow";
    }

    @Override
    public void reset() {
    }

    public static void reportCommentShow() {
        DetailCommentShowReport report = new DetailCommentShowReport();
        report.report();
    }

}
