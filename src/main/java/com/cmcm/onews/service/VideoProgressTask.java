package com.cmcm.onews.service;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * Reports how far a video was played: the item, where it was opened from, the played percent (or
 * the stop reason of a list video), how many seconds played, and the related item it was opened
 * after, if any.
 */
public class VideoProgressTask implements Runnable {
    private final NewsItem news;
    private final ONewsScenario scenario;
    private final int from;
    private final int progress;
    private final String reportSource;
    private final int action;
    private final int seconds;
    private final String relatedContentId;
    private final String relatedUpack;
    private final boolean autoPlay;

    public VideoProgressTask(NewsItem news, ONewsScenario scenario, int from, int progress, String reportSource,
                             int action, int seconds, String relatedContentId, String relatedUpack, boolean autoPlay) {
        this.news = news;
        this.scenario = scenario;
        this.from = from;
        this.progress = progress;
        this.reportSource = reportSource;
        this.action = action;
        this.seconds = seconds;
        this.relatedContentId = relatedContentId;
        this.relatedUpack = relatedUpack;
        this.autoPlay = autoPlay;
    }

    @Override
    public void run() {
        if (news == null) {
            return;
        }
        ServiceReport report = new ServiceReport("videoplay").scenario(scenario);
        report.set("contentid", news.getContentId());
        report.set("from", from);
        report.set("progress", progress);
        report.set("source", reportSource);
        report.set("action", action);
        report.set("playtime", seconds);
        report.set("relatedid", relatedContentId);
        report.set("relatedupack", relatedUpack);
        report.set("auto", autoPlay ? 1 : 0);
        report.send();
    }
}
