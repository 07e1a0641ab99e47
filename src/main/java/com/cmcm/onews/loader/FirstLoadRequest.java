package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

/**
 * The stored first page of a list (for the list of one item, that item's stored list), read
 * from NewsStorage.
 */
public class FirstLoadRequest extends LoadRequest {

    public FirstLoadRequest(ONewsScenario scenario) {
        super(scenario);
    }

    @Override
    LoadResult run(LoadCallback callback, List<LoadResult> earlier) {
        return readCache(count);
    }
}
