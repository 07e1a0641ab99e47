package com.cmcm.onews.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmcm.onews.http.HttpRequestHelper;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PraiseStat;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.storage.NewsStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The news server's API, on the request host that NewsSdk gives (a placeholder host until the
 * settings name one):
 * <ul>
 * <li>GET /news/list?scenario=key&amp;act=1|2|3&amp;count=n[&amp;seq=s][&amp;contentid=id][&amp;city=c]:
 * the newest items (act 1), items newer than seq (act 2, pull down) or older than seq (act 3,
 * load more), newest first; with contentid, the list of that item (e.g. a live blog).</li>
 * <li>GET /news/search?keyword=k&amp;...: the same, for items matching the keyword.</li>
 * <li>GET /news/related?contentid=id&amp;scenario=key&amp;count=n: items related to an item.</li>
 * <li>GET /news/detail?contentid=a,b: the items with those ids.</li>
 * <li>GET /news/channels; POST /news/subscribe (id, action 1 or 0).</li>
 * <li>GET /news/vote?contentid=id; POST /news/vote (contentid, vote 1 or -1).</li>
 * <li>GET /news/cells?id=a,b: the present state of those cricket match cells.</li>
 * </ul>
 * Answers are JSON, see NewsResponse.
 */
public class NewsServer {

    public static final String DEFAULT_HOST = "http://news.example";

    public static final String PATH_LIST = "/news/list";
    public static final String PATH_SEARCH = "/news/search";
    public static final String PATH_RELATED = "/news/related";
    public static final String PATH_DETAIL = "/news/detail";
    public static final String PATH_CHANNELS = "/news/channels";
    public static final String PATH_SUBSCRIBE = "/news/subscribe";
    public static final String PATH_VOTE = "/news/vote";
    public static final String PATH_CELLS = "/news/cells";

    /** The request host with its scheme and no trailing "/". */
    public static String host() {
        String host = NewsSdk.INSTAMCE.getRequestHost();
        if (TextUtils.isEmpty(host)) {
            host = DEFAULT_HOST;
        }
        if (!host.contains("://")) {
            host = "http://" + host;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    static void append(StringBuilder query, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        try {
            query.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            query.append(name).append('=').append(value);
        }
    }

    private static String url(String path, StringBuilder query) {
        return host() + path + (query.length() == 0 ? "" : "?" + query);
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable() {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static RemoteLoadResult noNetwork(LoadRequest request) {
        RemoteLoadResult result = new RemoteLoadResult(request);
        result.noNetwork = true;
        result.error = new LoadError(null, null, null, result.cacheState, 0, 0);
        return result;
    }

    /**
     * Asks the server for a request's list and stores what came under the request's storage
     * scenario: a first page replaces the stored list, newer and older items join it. Load more
     * does not count as a refresh of the list.
     */
    static RemoteLoadResult fetchList(LoadRequest request, String path, String extraQuery) {
        long start = System.currentTimeMillis();
        if (!isNetworkAvailable()) {
            return noNetwork(request);
        }
        NewsStorage storage = NewsStorage.getInstance();
        ONewsScenario stored = request.getStorageScenario();
        StringBuilder query = new StringBuilder();
        append(query, "scenario", request.getScenario().getKey());
        append(query, "act", String.valueOf(request.getMode()));
        append(query, "count", String.valueOf(request.getCount()));
        if (request.getMode() == LoadRequest.MODE_UP && request.getStartSeq() != Integer.MIN_VALUE) {
            append(query, "seq", String.valueOf(request.getStartSeq()));
        } else if (request.getMode() == LoadRequest.MODE_DOWN) {
            int maxSeq = storage.getChannelState(stored).getMaxSeq();
            append(query, "seq", maxSeq > 0 ? String.valueOf(maxSeq) : null);
        }
        append(query, "contentid", request.getContentId());
        append(query, "city", request.getCity());
        if (!TextUtils.isEmpty(extraQuery)) {
            query.append(query.length() == 0 ? "" : "&").append(extraQuery);
        }

        RemoteLoadResult result = new RemoteLoadResult(request);
        HttpRequestHelper.Response http = HttpRequestHelper.request(url(path, query), false);
        result.requestUrl = http.getUrl();
        if (!http.isSuccess()) {
            result.networkError = true;
            result.noNetwork = http.getException() != null;
            result.error = new LoadError(result.requestUrl, http.getException(), http.getResponseBody(),
                    result.cacheState, 0, System.currentTimeMillis() - start);
            result.costTime = System.currentTimeMillis() - start;
            return result;
        }
        NewsResponse response = NewsResponse.parse(http.getResponseBody());
        result.response = response;
        if (!response.isSuccess()) {
            result.networkError = true;
            result.error = new LoadError(result.requestUrl, null, response.getRawResult(), result.cacheState, 0,
                    System.currentTimeMillis() - start);
            result.costTime = System.currentTimeMillis() - start;
            return result;
        }
        result.success = true;
        result.newsList.addAll(response.getNewsList());

        if (request.getMode() == LoadRequest.MODE_FIRST) {
            storage.clear(stored);
        }
        storage.saveNews(stored, response.getNewsList());
        storage.saveChannels(response.getChannels());
        storage.saveRefreshState(stored, response.getUpack(),
                request.getMode() == LoadRequest.MODE_UP ? 0 : System.currentTimeMillis());
        result.state = storage.getChannelState(stored);
        result.costTime = System.currentTimeMillis() - start;
        return result;
    }

    /** The items with the given ids. */
    public static NewsResponse detail(List<String> contentIds) {
        StringBuilder query = new StringBuilder();
        append(query, "contentid", TextUtils.join(",", contentIds));
        return NewsResponse.parse(HttpRequestHelper.request(url(PATH_DETAIL, query), false).getResponseBody());
    }

    /** The newest items of a scenario, without storing them. */
    public static NewsResponse list(ONewsScenario scenario, int count) {
        StringBuilder query = new StringBuilder();
        append(query, "scenario", scenario.getKey());
        append(query, "act", String.valueOf(LoadRequest.MODE_FIRST));
        append(query, "count", String.valueOf(count));
        return NewsResponse.parse(HttpRequestHelper.request(url(PATH_LIST, query), false).getResponseBody());
    }

    /** Every channel the server offers. */
    public static NewsResponse channels() {
        return NewsResponse.parse(HttpRequestHelper.request(url(PATH_CHANNELS, new StringBuilder()), false)
                .getResponseBody());
    }

    /** Tells the server the reader follows (or no longer follows) the channel. */
    public static boolean subscribe(String channelId, boolean subscribed) {
        StringBuilder query = new StringBuilder();
        append(query, "id", channelId);
        append(query, "action", subscribed ? "1" : "0");
        return NewsResponse.parse(HttpRequestHelper.request(url(PATH_SUBSCRIBE, query), true).getResponseBody())
                .isSuccess();
    }

    /** The vote counts of an item; null when the server could not answer. */
    public static List<PraiseStat> votes(String contentId) {
        StringBuilder query = new StringBuilder();
        append(query, "contentid", contentId);
        String text = HttpRequestHelper.request(url(PATH_VOTE, query), false).getResponseBody();
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            if (json.optInt("ret", -1) != 0) {
                return null;
            }
            List<PraiseStat> stats = new ArrayList<PraiseStat>();
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject one = data.getJSONObject(i);
                stats.add(new PraiseStat(one.optString("contentid"), one.optString("up", "0"),
                        one.optString("down", "0"), one.optString("vote", "0")));
            }
            return stats;
        } catch (Exception e) {
            return null;
        }
    }

    /** The present state of the match cells with the given ids; empty when the server could not answer. */
    public static List<NewsCell> cells(List<String> ids) {
        StringBuilder query = new StringBuilder();
        append(query, "id", TextUtils.join(",", ids));
        List<NewsCell> cells = new ArrayList<NewsCell>();
        String text = HttpRequestHelper.request(url(PATH_CELLS, query), false).getResponseBody();
        try {
            JSONArray data = text == null ? null : new JSONObject(text).optJSONArray("cells");
            for (int i = 0; data != null && i < data.length(); i++) {
                cells.add(new NewsCell(data.getJSONObject(i)));
            }
        } catch (Exception e) {
            cells.clear();
        }
        return cells;
    }

    /** Sends the reader's vote (1 up, -1 down) on an item. */
    public static boolean vote(String contentId, int vote) {
        StringBuilder query = new StringBuilder();
        append(query, "contentid", contentId);
        append(query, "vote", String.valueOf(vote));
        return NewsResponse.parse(HttpRequestHelper.request(url(PATH_VOTE, query), true).getResponseBody())
                .isSuccess();
    }
}
