/*
 * Records video list events with a byte action, package name, video id and duration, in a table
 * picked from the SDK edition at class load. reset puts zeros and empty strings in all four
 * fields.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.sdk.NewsSdk;

public class VideoListReport extends NewsReport {
    /**
     * Evaluated once in the static initializer, so the name reflects isCnEdition() at the time
     * this class is first used.
     */
    private static String tableName =
            (NewsSdk.INSTAMCE.isCnEdition()) ? "newscn_videolist"
                    : "newsrepublicus_videolist";
    public VideoListReport() {
        super(tableName);
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "videolist";
    }

    @Override
    public void reset() {
        setAction((byte)0);
        setPkgName("");
        setVideoId("");
        setDuration(0);
    }

    public VideoListReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public VideoListReport setPkgName(String pkgname) {
        set("pkgname", pkgname);
        return this;
    }

    public VideoListReport setVideoId(String videoid) {
        set("videoid", videoid);
        return this;
    }

    public VideoListReport setDuration(int duration) {
        set("duration", duration);
        return this;
    }

}
