/*
 * Records video actions with an action code, video id, package name and duration. reportAction
 * sends only the action and video id. reportNewsAction maps a user action plus its list context
 * onto a code and forwards it through reportAction.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.model.NewsItem;

public class VideoActionReport extends NewsReport {
    public VideoActionReport() {
        super("newsrepublicus_videoaction");
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "videoaction";
    }

    @Override
    public void reset() {
        setAction(0);
        setVideoId("");
        setPkgName("");
        setDuration(0);
    }

    public VideoActionReport setAction(int action) {
        set("action", action);
        return this;
    }

    public VideoActionReport setVideoId(String videoid) {
        set("videoid", videoid);
        return this;
    }

    public VideoActionReport setPkgName(String pkgname) {
        set("pkgname", pkgname);
        return this;
    }

    public VideoActionReport setDuration(int duration) {
        set("duration", duration);
        return this;
    }

    public static void reportAction(int action, String videoId) {
        VideoActionReport vaReport = new VideoActionReport();
        vaReport.setAction(action);
        vaReport.setVideoId(videoId);
        vaReport.report();
    }

    /**
     * A null item sends nothing, and action values other than 1, 2 and 3 fall through the switch
     * and also send nothing.
     */
    public static void reportNewsAction(int action, NewsItem newsItem, boolean isVideoList) {
        if (newsItem == null)
            return;
        // Each case picks one code for the video list and another for everywhere else: 1 gives 19
        // or 20, 2 gives 21 or 24, 3 gives 25 or 26. The video id is always the item's content id.
        switch (action) {
            case 1:

                if (isVideoList) {
                    reportAction(19, newsItem.getContentId());
                }else {
                    reportAction(20, newsItem.getContentId());
                }
                break;
            case 2:

                if (isVideoList) {
                    reportAction(21, newsItem.getContentId());
                }else {
                    reportAction(24, newsItem.getContentId());
                }
                break;
            case 3:

                if (isVideoList) {
                    reportAction(25, newsItem.getContentId());
                }else {
                    reportAction(26, newsItem.getContentId());
                }
                break;

        }
    }



}
