package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

/**
 * A list request to the news server in one of the three modes (asFirstLoad, asPullDown,
 * asPullUp). Without setFromRemote(true), load more first takes older items already stored.
 */
public class PullLoadRequest extends LoadRequest {

    public PullLoadRequest(ONewsScenario scenario) {
        super(scenario);
    }

    @Override
    LoadResult run(LoadCallback callback, List<LoadResult> earlier) {
        if (mode == MODE_UP && !fromRemote && !callback.forceRemote) {
            RemoteLoadResult stored = readStoredOlder();
            if (stored != null) {
                return stored;
            }
        }
        return fetch(NewsServer.PATH_LIST, null);
    }
}
