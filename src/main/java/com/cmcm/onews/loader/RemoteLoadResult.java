package com.cmcm.onews.loader;

/**
 * Items a request got from the news server; for load more they may come from items already
 * stored (cache state "cache"). Tells whether the network was missing, whether the request
 * failed, and whether the list has no older items.
 */
public class RemoteLoadResult extends LoadResult {
    boolean noNetwork;
    boolean networkError;

    RemoteLoadResult(LoadRequest request) {
        super(request);
        cacheState = CACHE_REMOTE;
    }

    public boolean isFailed() {
        return !success;
    }

    /** The device had no network, or the server could not be reached. */
    public boolean isNoNetwork() {
        return noNetwork;
    }

    /** The request failed on the way: no network, no connection or a bad answer. */
    public boolean isNetworkError() {
        return networkError || noNetwork;
    }

    /** The request succeeded and gave nothing: the list has nothing more in the asked direction. */
    public boolean isNoMore() {
        return success && newsList.isEmpty();
    }

    public boolean isNoMoreData() {
        return isNoMore();
    }

    public boolean isEnd() {
        return isNoMore();
    }

    /** Nothing came because the request failed; a list with no more items is the end (isEnd). */
    public boolean isEmpty() {
        return !success && newsList.isEmpty();
    }
}
