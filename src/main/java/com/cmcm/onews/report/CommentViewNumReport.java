/*
 * Sends one short count of viewed comments; each reportCommentViewNum call makes a new report and
 * then writes a debug log entry.
 */
package com.cmcm.onews.report;

import android.util.Log;

public class CommentViewNumReport extends NewsReport {
    public CommentViewNumReport() {
        super("newsrepublicus_cmt_viewnum");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_cmt_viewnum";
    }

    @Override
    public void reset() {
        // The cast is needed because setView takes a short, and an int literal does not narrow to
        // short in a method call.
        setView((short) 0);
    }

    public CommentViewNumReport setView(short view) {
        set("view", view);
        return this;
    }

    public static void reportCommentViewNum(short commentViewNum) {
        CommentViewNumReport report = new CommentViewNumReport();
        report.setView(commentViewNum);
        report.report();
        Log.d(CommentViewNumReport.class.getSimpleName(), "reportCommentViewNum");
    }
}
