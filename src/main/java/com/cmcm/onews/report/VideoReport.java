/*
 * Holds a byte source for a video page event, in a table fixed by edition at class load.
 * NewsReport.reportOpen creates one and sends it only when given a non-null item.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.sdk.NewsSdk;

public class VideoReport extends NewsReport {

    private static String tableName =
            (NewsSdk.INSTAMCE.isCnEdition()) ? "newscn_video"
                    : "newsrepublicus_video";
    public VideoReport() {
        super(tableName);
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "video";
    }

    @Override
    public void reset() {
        setSource((byte) 0);
    }

    public VideoReport setSource(byte source) {
        set("source", source);
        return this;
    }
}
