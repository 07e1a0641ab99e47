/*
 * Records video tab actions with an int action, package name, video id and duration. reset clears
 * all four to zero or empty strings, and each setter returns this so calls chain into report().
 */
package com.cmcm.onews.report;

public class VideoTabActionReport extends NewsReport {
    public VideoTabActionReport() {
        super("newsrepublicus_vtabaction");
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "vtabaction";
    }

    @Override
    public void reset() {
        setAction(0);
        setPkgName("");
        setVideoId("");
        setDuration(0);
    }

    /**
     * Unlike the byte setter in VideoListReport, action here is stored as an int with no
     * narrowing.
     */
    public VideoTabActionReport setAction(int action) {
        set("action", action);
        return this;
    }

    public VideoTabActionReport setPkgName(String pkgname) {
        set("pkgname", pkgname);
        return this;
    }

    public VideoTabActionReport setVideoId(String videoid) {
        set("videoid", videoid);
        return this;
    }

    public VideoTabActionReport setDuration(int duration) {
        set("duration", duration);
        return this;
    }

}
