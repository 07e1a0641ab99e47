package com.cmcm.onews.service;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.storage.NewsStorage;

/**
 * A news item the user dismissed ("not interested") leaves the stored list of its scenario, and the
 * dismissal is reported with the item's id or type.
 */
public class DeleteNewsTask implements Runnable {
    private final NewsItem news;
    private final ONewsScenario scenario;
    private final String reason;

    public DeleteNewsTask(NewsItem news, ONewsScenario scenario, String contentId) {
        this.news = news;
        this.scenario = scenario;
        this.reason = contentId;
    }

    public DeleteNewsTask(NewsItem news, ONewsScenario scenario, int newsType) {
        this(news, scenario, String.valueOf(newsType));
    }

    @Override
    public void run() {
        if (news == null || scenario == null) {
            return;
        }
        NewsStorage.getInstance().deleteNews(news, scenario);
        ServiceReport report = new ServiceReport("delete").scenario(scenario);
        report.set("contentid", news.getContentId());
        report.set("value", reason);
        report.send();
    }
}
