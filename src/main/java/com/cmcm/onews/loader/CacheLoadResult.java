package com.cmcm.onews.loader;

/**
 * Items of a scenario read from NewsStorage. They are expired when the list was last refreshed
 * from the server longer ago than CacheLoadResult.TTL, or never.
 */
public class CacheLoadResult extends LoadResult {

    /** How long a stored list counts as fresh: 30 minutes. */
    public static final long TTL = 30 * 60 * 1000L;

    boolean expired;

    CacheLoadResult(LoadRequest request) {
        super(request);
        cacheState = CACHE_HIT;
    }

    public boolean isExpired() {
        return expired;
    }
}
