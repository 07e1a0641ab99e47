package com.cmcm.onews.service;

import com.cmcm.onews.model.ONewsScenario;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports when the cards of a list were shown: one row per card, its key and its show time.
 */
public class TimestampReportTask implements Runnable {
    private final ONewsScenario scenario;
    private final Map<String, String> shown;

    public TimestampReportTask(ONewsScenario scenario, Map<String, String> shown) {
        this.scenario = scenario;
        this.shown = new LinkedHashMap<String, String>(shown);
    }

    @Override
    public void run() {
        for (Map.Entry<String, String> entry : shown.entrySet()) {
            ServiceReport report = new ServiceReport("show").scenario(scenario);
            report.set("contentid", entry.getKey());
            report.set("showtime", entry.getValue());
            if (!report.send()) {
                return;
            }
        }
    }
}
