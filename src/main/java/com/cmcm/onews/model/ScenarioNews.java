package com.cmcm.onews.model;

/**
 * A stored news item together with the scenario it was saved from, as a bookmark is kept.
 */
public class ScenarioNews {
    private final NewsItem news;
    private final ONewsScenario scenario;

    public ScenarioNews(NewsItem news, ONewsScenario scenario) {
        this.news = news;
        this.scenario = scenario;
    }

    public NewsItem getNews() {
        return news;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }
}
