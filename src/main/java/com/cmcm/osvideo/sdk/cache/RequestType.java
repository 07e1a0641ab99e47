package com.cmcm.osvideo.sdk.cache;

/**
 * How a feed request merges its page into the cached list.
 */
public enum RequestType {
    /** First load: replaces the cached page (falls back to it on error). */
    TYPE_INIT,
    /** Pull to refresh: the new page goes in front of the cached one. */
    TYPE_PULL_NEW,
    /** Load more: the new page goes after the cached one. */
    TYPE_PULL_MORE,
    /** Warm-up before the list is shown: replaces the cached page. */
    TYPE_PRELOAD,
    /** Like TYPE_INIT, but always asks the network first. */
    TYPE_ALWAYS_REQUEST_NET_WORK,
    /** Not cached at all (related videos). */
    TYPE_NO_CACHE
}
