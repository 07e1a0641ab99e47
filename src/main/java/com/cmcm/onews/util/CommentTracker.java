package com.cmcm.onews.util;

import com.cmcm.onews.report.DetailCommentShowReport;

/**
 * Tracks the comment header of a detail page; report() sends the comment-show report.
 */
public class CommentTracker {

    public void report() {
        DetailCommentShowReport.reportCommentShow();
    }
}
