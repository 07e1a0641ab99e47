package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * What a NewsQueryTask asks: the items with the given content ids, or the newest items of the
 * scenario.
 */
public class NewsQueryParams {
    private final ONewsScenario scenario;
    private final List<String> contentIds = new ArrayList<String>();
    private boolean queryById;
    private final int count = LoadRequest.DEFAULT_COUNT;

    public NewsQueryParams(ONewsScenario scenario) {
        this.scenario = scenario == null ? ONewsScenario.defaultScenario() : scenario;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public List<String> getContentIds() {
        return contentIds;
    }

    public boolean isQueryById() {
        return queryById;
    }

    public void setQueryById(boolean queryById) {
        this.queryById = queryById;
    }

    public int getCount() {
        return count;
    }
}
