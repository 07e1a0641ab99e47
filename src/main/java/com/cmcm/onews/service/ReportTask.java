package com.cmcm.onews.service;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * The video play report of a list video; it is VideoProgressTask under the name the list's video
 * player uses.
 */
public class ReportTask extends VideoProgressTask {
    public ReportTask(NewsItem news, ONewsScenario scenario, int from, int stopReason, String reportSource,
                      int action, int seconds, String relatedContentId, String relatedUpack, boolean autoPlay) {
        super(news, scenario, from, stopReason, reportSource, action, seconds, relatedContentId, relatedUpack, autoPlay);
    }
}
