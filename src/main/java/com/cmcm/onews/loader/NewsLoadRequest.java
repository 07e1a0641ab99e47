package com.cmcm.onews.loader;

import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

/**
 * A request to the news server for a scenario's list, a search by keyword, or the lock screen
 * pages. The mode is set by setFirstLoad / setPullDown / setLoadMore (with their counts), the
 * load-more cursor by setStartSeq / setCursor.
 *
 * With checkCache, a first load is skipped when the same load already read a fresh, non-empty
 * stored list (unless the callback forces a remote load), and load more takes older items
 * already stored when there are enough. setUseCache(false) or load strategy 1 always asks the
 * server.
 */
public class NewsLoadRequest extends LoadRequest {

    public static final int STRATEGY_DEFAULT = 0;
    public static final int STRATEGY_NETWORK_ONLY = 1;

    /** Extra fields some lists send: the content category and the scenario code text. */
    public static class Extra {
        private String category;
        private String scenarioCode;

        public Extra setCategory(String category) {
            this.category = category;
            return this;
        }

        public Extra setScenarioCode(String scenarioCode) {
            this.scenarioCode = scenarioCode;
            return this;
        }

        public String getCategory() {
            return category;
        }

        public String getScenarioCode() {
            return scenarioCode;
        }
    }

    boolean checkCache;
    boolean useCache = true;
    int loadStrategy = STRATEGY_DEFAULT;
    boolean networkRequired;
    boolean manual;
    int source;
    int page;
    String keyword;
    String channelConfig;
    String locale;
    private final Extra extra = new Extra();

    public NewsLoadRequest(ONewsScenario scenario) {
        super(scenario);
    }

    public void setCheckCache(boolean checkCache) {
        this.checkCache = checkCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /** 1 asks the server only. */
    public void setLoadStrategy(int loadStrategy) {
        this.loadStrategy = loadStrategy;
    }

    /** The mode by number: 1 first load, 2 pull down, 3 load more. */
    public void setLoadMode(int loadMode) {
        if (loadMode >= MODE_FIRST && loadMode <= MODE_UP) {
            mode = loadMode;
        }
    }

    /** Without a network the request fails at once instead of trying. */
    public void setNetworkRequired(boolean networkRequired) {
        this.networkRequired = networkRequired;
    }

    /** A refresh the reader asked for. */
    public void setManual(boolean manual) {
        this.manual = manual;
    }

    /** Where the list is shown, sent to the server for its reports. */
    public void setSource(int source) {
        this.source = source;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setChannelConfig(String channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setFirstLoad() {
        mode = MODE_FIRST;
    }

    public void setFirstLoad(boolean firstLoad) {
        if (firstLoad) {
            mode = MODE_FIRST;
        }
    }

    public void setFirstLoadCount(int count) {
        mode = MODE_FIRST;
        setCount(count);
    }

    public void setPullDown() {
        mode = MODE_DOWN;
    }

    public void setPullDownCount(int count) {
        mode = MODE_DOWN;
        setCount(count);
    }

    public void setLoadMore() {
        mode = MODE_UP;
    }

    public void setLoadMore(boolean loadMore) {
        if (loadMore) {
            mode = MODE_UP;
        }
    }

    public void setLoadMoreCount(int count) {
        mode = MODE_UP;
        setCount(count);
    }

    /**
     * The load-more cursor: with use set and a seq known (not Integer.MIN_VALUE), older items
     * than seq are asked for, count of them.
     */
    public void setStartSeq(boolean use, int seq, int count) {
        if (use && seq != Integer.MIN_VALUE) {
            startSeq = seq;
            mode = MODE_UP;
        }
        setCount(count);
    }

    public void setCursor(boolean use, int seq, int count) {
        setStartSeq(use, seq, count);
    }

    /** Starts the request afresh: no cursor, first page. */
    public void prepare() {
        startSeq = Integer.MIN_VALUE;
        page = 0;
        mode = MODE_FIRST;
    }

    /** The request, ready to load. */
    public LoadRequest build() {
        if (mode == MODE_UP && startSeq == Integer.MIN_VALUE && page <= 0) {
            // nothing to page from yet: the first page
            mode = MODE_FIRST;
        }
        return this;
    }

    boolean asksServerOnly() {
        return fromRemote || !useCache || loadStrategy == STRATEGY_NETWORK_ONLY;
    }

    @Override
    LoadResult run(LoadCallback callback, List<LoadResult> earlier) {
        if (!asksServerOnly() && checkCache && !callback.forceRemote) {
            if (mode == MODE_FIRST && hasFreshCache(earlier)) {
                return null;
            }
            if (mode == MODE_UP) {
                RemoteLoadResult stored = readStoredOlder();
                if (stored != null) {
                    return stored;
                }
            }
        }
        if (networkRequired && !NewsServer.isNetworkAvailable()) {
            return NewsServer.noNetwork(this);
        }
        return fetch(TextUtils.isEmpty(keyword) ? NewsServer.PATH_LIST : NewsServer.PATH_SEARCH, query());
    }

    private boolean hasFreshCache(List<LoadResult> earlier) {
        for (LoadResult result : earlier) {
            if (result instanceof CacheLoadResult && !((CacheLoadResult) result).isExpired()
                    && !result.getNewsList().isEmpty()
                    && result.getRequest().getStorageScenario().equals(getStorageScenario())) {
                return true;
            }
        }
        return false;
    }

    private String query() {
        StringBuilder query = new StringBuilder();
        NewsServer.append(query, "keyword", keyword);
        NewsServer.append(query, "source", source == 0 ? null : String.valueOf(source));
        NewsServer.append(query, "manual", manual ? "1" : null);
        NewsServer.append(query, "page", page <= 0 ? null : String.valueOf(page));
        NewsServer.append(query, "channelconfig", channelConfig);
        NewsServer.append(query, "lang", locale);
        NewsServer.append(query, "category", extra.getCategory());
        NewsServer.append(query, "scode", extra.getScenarioCode());
        return query.toString();
    }
}
