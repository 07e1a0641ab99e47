/*
 * Defines an event with no fields of its own; the constructor calls init(), and reset does
 * nothing.
 */
package com.cmcm.onews.report;

public class VideoTabReport extends NewsReport {
    public VideoTabReport() {
        super("newsrepublicus_videotab");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "videotab";
    }

    @Override
    public void reset() {

    }

}
