package com.cmcm.onews.loader;

import com.cmcm.onews.model.ChannelState;
import com.cmcm.onews.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What one request of a load gave: the items (newest first), whether it succeeded, how long it
 * took and where they came from. A CacheLoadResult comes from NewsStorage, a RemoteLoadResult
 * from the news server (or, for load more, from items already stored).
 */
public class LoadResult {

    public static final String CACHE_NONE = "none";
    public static final String CACHE_HIT = "cache";
    public static final String CACHE_REMOTE = "remote";

    public boolean success;

    final LoadRequest request;
    final List<NewsItem> newsList = new ArrayList<NewsItem>();
    long costTime;
    String requestUrl;
    LoadError error;
    NewsResponse response;
    ChannelState state;
    String cacheState = CACHE_NONE;

    LoadResult(LoadRequest request) {
        this.request = request;
    }

    public LoadRequest getRequest() {
        return request;
    }

    public List<NewsItem> getNewsList() {
        return newsList;
    }

    public List<NewsItem> getItems() {
        return newsList;
    }

    public List<NewsItem> getData() {
        return newsList;
    }

    public int getCount() {
        return newsList.size();
    }

    /** Milliseconds the request took. */
    public long getCostTime() {
        return costTime;
    }

    public long getElapsedTime() {
        return costTime;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /** Why the request failed; null when it did not. */
    public LoadError getError() {
        return error;
    }

    /** The server's answer; null for a result from storage. */
    public NewsResponse getResponse() {
        return response;
    }

    /** The header of the server's answer (upack, total); null for a result from storage. */
    public NewsResponse getResponseHeader() {
        return response;
    }

    public NewsResponse getMeta() {
        return response;
    }

    /** The scenario's list state after this result: its upack and stored seq range. */
    public ChannelState getState() {
        return state;
    }

    public String getCacheState() {
        return cacheState;
    }

    /** One line telling what came: kind, success, count, time and cache state. */
    public String getSummary() {
        return getClass().getSimpleName() + " success=" + success + " count=" + getCount() + " cost="
                + costTime + "ms cache=" + cacheState;
    }

    public String getDescription() {
        return getSummary() + (requestUrl == null ? "" : " url=" + requestUrl)
                + (error == null ? "" : " error=" + error);
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
