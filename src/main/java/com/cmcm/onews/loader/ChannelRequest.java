package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

/**
 * Reads a scenario's stored list from NewsStorage: the items shown at once when a list opens,
 * before the server answers.
 */
public class ChannelRequest extends LoadRequest {

    public ChannelRequest(ONewsScenario scenario) {
        super(scenario);
    }

    /** At most this many stored items. */
    public ChannelRequest setLimit(int limit) {
        setCount(limit);
        return this;
    }

    @Override
    LoadResult run(LoadCallback callback, List<LoadResult> earlier) {
        return readCache(count);
    }
}
