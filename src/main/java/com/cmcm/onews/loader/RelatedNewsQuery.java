package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

/**
 * Builds requests for the news related to an article, under the related scenario of the list
 * the article was opened from.
 */
public class RelatedNewsQuery {

    public static final int DEFAULT_COUNT = 10;

    private final ONewsScenario scenario;

    public RelatedNewsQuery(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    /** A request for the items related to the article, for a channel of the given type. */
    public LoadRequest buildRequest(String contentId, byte channelType) {
        RelatedRequest request = new RelatedRequest(scenario, channelType);
        request.setContentId(contentId);
        request.setCount(DEFAULT_COUNT);
        return request;
    }

    static class RelatedRequest extends LoadRequest {
        private final byte channelType;

        RelatedRequest(ONewsScenario scenario, byte channelType) {
            super(scenario);
            this.channelType = channelType;
            this.fromRemote = true;
        }

        /** Related items are kept under the related scenario itself, replaced on each load. */
        @Override
        public ONewsScenario getStorageScenario() {
            return scenario;
        }

        @Override
        LoadResult run(LoadCallback callback, List<LoadResult> earlier) {
            StringBuilder query = new StringBuilder();
            NewsServer.append(query, "channeltype", String.valueOf(channelType));
            return fetch(NewsServer.PATH_RELATED, query.toString());
        }
    }
}
