/*
 * Builds a comment loading record from a news id and a loading value; reportCommentLoading creates
 * a fresh report for each call.
 */
package com.cmcm.onews.report;

public class CommentLoadingReport extends NewsReport {
    public CommentLoadingReport() {
        super("newsrepublicus_cmtjiazai");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_cmtjiazai";
    }

    @Override
    public void reset() {
        super.reset();
        setNewsId("");
        setLoading(0);
    }

    public CommentLoadingReport setNewsId(String newsId) {
        set("news_id", newsId);
        return this;
    }

    public CommentLoadingReport setLoading(int loading) {
        set("loading", loading);
        return this;
    }

    /**
     * Each call builds a new object, so calls share no state, and report() drops the record when
     * the SDK has no reporter.
     */
    public static void reportCommentLoading(String newsId, int loading) {
        CommentLoadingReport report = new CommentLoadingReport();
        report.setNewsId(newsId);
        report.setLoading(loading);
        report.report();
    }
}
