package com.cmcm.onews.service;

import com.cmcm.onews.model.ONewsScenario;

/**
 * Reports a click on a news card of a list: its key, the source it came from and where it was
 * clicked.
 */
public class ClickReportTask implements Runnable {
    private final ONewsScenario scenario;
    private final String key;
    private final String sourceId;
    private final int source;

    public ClickReportTask(ONewsScenario scenario, String key, String sourceId, int source) {
        this.scenario = scenario;
        this.key = key;
        this.sourceId = sourceId;
        this.source = source;
    }

    @Override
    public void run() {
        ServiceReport report = new ServiceReport("click").scenario(scenario);
        report.set("contentid", key);
        report.set("sourceid", sourceId);
        report.set("source", source);
        report.set("clicktime", (int) (System.currentTimeMillis() / 1000));
        report.send();
    }
}
