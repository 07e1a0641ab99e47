/*
 * Holds one action value for a photo story event. The table name is picked from the SDK edition
 * when the class first loads, and reset zeroes the action.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.sdk.NewsSdk;

public class PhotoStoryReport extends NewsReport {
    private static String tableName =
            (NewsSdk.INSTAMCE.isCnEdition()) ? "newscn_photostory"
                    : "newsrepublicus_photostory";
    public PhotoStoryReport() {
        super(tableName);
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "photostory";
    }

    @Override
    public void reset() {
        setAction(0);
    }

    public PhotoStoryReport setAction(int action) {
        set("action", action);
        return this;
    }
}
