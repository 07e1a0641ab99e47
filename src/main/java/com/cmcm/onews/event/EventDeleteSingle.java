/*
 * An immutable event posted through NewsEventBus, carrying the deleted news item together with the
 * scenario it was removed from.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

/**
 * One news item of a scenario was deleted ("not interested").
 */
public class EventDeleteSingle extends NewsEvent {
    private final NewsItem news;
    private final ONewsScenario scenario;

    /**
     * Both arguments are stored as given, with no null check.
     */
    public EventDeleteSingle(NewsItem news, ONewsScenario scenario) {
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
