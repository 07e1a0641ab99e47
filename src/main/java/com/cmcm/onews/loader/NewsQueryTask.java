package com.cmcm.onews.loader;

import com.cmcm.onews.util.BackgroundTask;

/**
 * Asks the news server directly, without storing anything: the items with given ids, or a
 * scenario's newest items. The result goes to onResult on the worker thread.
 */
public abstract class NewsQueryTask {

    protected void onResult(NewsQueryResult result) {
    }

    public final void execute(final NewsQueryParams params) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                onResult(query(params));
            }
        });
    }

    static NewsQueryResult query(NewsQueryParams params) {
        if (params == null) {
            return new NewsQueryResult(null, null);
        }
        NewsResponse response;
        if (params.isQueryById()) {
            response = params.getContentIds().isEmpty() ? null : NewsServer.detail(params.getContentIds());
        } else {
            response = NewsServer.list(params.getScenario(), params.getCount());
        }
        if (response != null && !response.isSuccess()) {
            response = null;
        }
        return new NewsQueryResult(params, response);
    }
}
