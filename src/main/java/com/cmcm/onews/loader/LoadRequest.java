package com.cmcm.onews.loader;

import android.text.TextUtils;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.storage.NewsStorage;

import java.util.List;

/**
 * One request of a load for a scenario's list: read the stored list (ChannelRequest,
 * FirstLoadRequest) or ask the news server (NewsLoadRequest, PullLoadRequest, the related
 * request of RelatedNewsQuery). A list request has a mode: the first page, newer items (pull
 * down) or older items from a seq (load more). LoadCallback.load runs the requests in order.
 */
public abstract class LoadRequest {

    public static final int MODE_FIRST = 1;
    public static final int MODE_DOWN = 2;
    public static final int MODE_UP = 3;

    public static final int DEFAULT_COUNT = 20;

    final ONewsScenario scenario;
    int count = DEFAULT_COUNT;
    int mode = MODE_FIRST;
    int startSeq = Integer.MIN_VALUE;
    String contentId;
    String city;
    boolean fromRemote;

    protected LoadRequest(ONewsScenario scenario) {
        this.scenario = scenario == null ? ONewsScenario.defaultScenario() : scenario;
    }

    public LoadRequest setCount(int count) {
        if (count > 0) {
            this.count = count;
        }
        return this;
    }

    /** Makes the request one for the list of that item (e.g. the entries of a live blog). */
    public LoadRequest setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    /** The seq older items are asked from (load more). */
    public LoadRequest setStartSeq(int startSeq) {
        this.startSeq = startSeq;
        return this;
    }

    /** Asks the server even for load more, without looking at stored items first. */
    public LoadRequest setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
        return this;
    }

    public LoadRequest asFirstLoad() {
        mode = MODE_FIRST;
        return this;
    }

    public LoadRequest asPullDown() {
        mode = MODE_DOWN;
        return this;
    }

    public LoadRequest asPullUp() {
        mode = MODE_UP;
        return this;
    }

    /** The reader's city, for a local list. */
    public LoadRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public int getScenarioCode() {
        return scenario.getCode();
    }

    public int getCount() {
        return count;
    }

    public int getMode() {
        return mode;
    }

    public int getStartSeq() {
        return startSeq;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCity() {
        return city;
    }

    /**
     * The scenario the list is stored under: the request's scenario, or for the list of one
     * item that item's own list in it.
     */
    public ONewsScenario getStorageScenario() {
        return TextUtils.isEmpty(contentId) ? scenario : scenario.withChannelId("item_" + contentId);
    }

    /**
     * Runs the request on the loading thread. Earlier holds the results of the requests before
     * it in the same load. Null when the request had nothing to do.
     */
    abstract LoadResult run(LoadCallback callback, List<LoadResult> earlier);

    // ---------------------------------------------------------------- shared work

    /** The stored list, newest first, as a CacheLoadResult. */
    final CacheLoadResult readCache(int limit) {
        long start = System.currentTimeMillis();
        CacheLoadResult result = new CacheLoadResult(this);
        NewsStorage storage = NewsStorage.getInstance();
        ONewsScenario stored = getStorageScenario();
        List<NewsItem> items = storage.queryNews(stored, limit, Integer.MIN_VALUE);
        result.newsList.addAll(items);
        result.success = true;
        com.cmcm.onews.model.ScenarioRefreshInfo refresh = storage.getRefreshInfo(stored);
        result.expired = refresh == null || refresh.getLastRefreshTime() <= 0
                || System.currentTimeMillis() - refresh.getLastRefreshTime() > CacheLoadResult.TTL;
        result.state = storage.getChannelState(stored);
        result.costTime = System.currentTimeMillis() - start;
        return result;
    }

    /**
     * Older items from storage for load more: a result when at least count of them are stored,
     * else null.
     */
    final RemoteLoadResult readStoredOlder() {
        if (startSeq == Integer.MIN_VALUE) {
            return null;
        }
        long start = System.currentTimeMillis();
        NewsStorage storage = NewsStorage.getInstance();
        ONewsScenario stored = getStorageScenario();
        List<NewsItem> items = storage.queryNews(stored, count, startSeq);
        if (items.size() < count) {
            return null;
        }
        RemoteLoadResult result = new RemoteLoadResult(this);
        result.newsList.addAll(items);
        result.success = true;
        result.cacheState = LoadResult.CACHE_HIT;
        result.state = storage.getChannelState(stored);
        result.costTime = System.currentTimeMillis() - start;
        return result;
    }

    /** Asks the server for the list and stores what came. */
    final RemoteLoadResult fetch(String path, String extraQuery) {
        return NewsServer.fetchList(this, path, extraQuery);
    }
}
