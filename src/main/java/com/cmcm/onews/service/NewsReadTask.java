package com.cmcm.onews.service;

import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsStorage;

/**
 * A related item was opened from a detail page: it is stored as read, and the read is reported
 * with the item's extra data and its position in the related list.
 */
public class NewsReadTask implements Runnable {
    private final ONewsScenario scenario;
    private final String contentId;
    private final String extraData;
    private final int position;

    public NewsReadTask(ONewsScenario scenario, String contentId, String extraData, int position) {
        this.scenario = scenario;
        this.contentId = contentId;
        this.extraData = extraData;
        this.position = position;
    }

    @Override
    public void run() {
        if (NewsStorage.getInstance().notifyNewsListChanged(contentId) > 0) {
            FontSizeReporter.notifyChanged();
        }
        ServiceReport report = new ServiceReport("read").scenario(scenario);
        report.set("contentid", contentId);
        report.set("extra", extraData);
        report.set("position", position);
        report.send();
    }
}
