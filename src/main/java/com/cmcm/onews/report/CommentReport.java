/*
 * Describes a comment event with news id, comment id, action, status, source and an extra text
 * field. reportComment and reportCommentDetail build one instance per call, fill every field and
 * send it.
 */
package com.cmcm.onews.report;

import android.util.Log;

public class CommentReport extends NewsReport {
    public CommentReport() {
        super("newsrepublicus_cmt");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_cmt";
    }

    @Override
    public void reset() {
        setNewsId("");
        setCmtId("");
        setAction(0);
        setStatus(0);
        setAnonymousCmt("");
        setSource(0);
    }

    public CommentReport setNewsId(String newsid) {
        set("newsid", newsid);
        return this;
    }

    public CommentReport setCmtId(String cmtid) {
        set("cmtid", cmtid);
        return this;
    }

    /**
     * The int is narrowed to byte, so values outside -128..127 wrap, e.g. 200 is stored as -56;
     * setStatus and setSource narrow the same way.
     */
    public CommentReport setAction(int action) {
        set("action", (byte) action);
        return this;
    }

    public CommentReport setStatus(int status) {
        set("status", (byte) status);
        return this;
    }

    public CommentReport setSource(int source) {
        set("source", (byte) source);
        return this;
    }

    public CommentReport setAnonymousCmt(String anonymousCmt) {
        set("anonymouscmt", anonymousCmt);
        return this;
    }

    /**
     * Shortcut that reports source 0 and an empty extra text field.
     */
    public static void reportComment(String newsId, int action, String cmtId, int status) {
        reportCommentDetail(newsId, action, cmtId, status, 0, "");
    }

    public static void reportCommentDetail(String newsId, int action, String cmtId, int status, int source, String cmtMore) {
        CommentReport report = new CommentReport();
        report.setAction(action);
        report.setNewsId(newsId);
        report.setCmtId(cmtId);
        report.setStatus(status);
        report.setSource(source);
        report.setAnonymousCmt(cmtMore);
        report.report();
        // The log line is written after report() returns, whether or not a reporter was set.
        Log.d(CommentReport.class.getSimpleName(), "reportClickMoreComment");
    }

}
