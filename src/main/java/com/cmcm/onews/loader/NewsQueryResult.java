package com.cmcm.onews.loader;

/**
 * The answer to a NewsQueryTask: the server's response (null when none came) for its params.
 */
public class NewsQueryResult {
    public final NewsQueryParams params;
    public final NewsResponse response;

    public NewsQueryResult(NewsQueryParams params, NewsResponse response) {
        this.params = params;
        this.response = response;
    }
}
