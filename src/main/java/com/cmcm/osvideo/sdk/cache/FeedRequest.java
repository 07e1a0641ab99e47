/*
 * Turns a feed HTTP reply into an ArticleListResponse and keeps ResponseCache in step with it
 * under this request's cache key. parseNetworkResponse accepts only 2xx replies whose JSON parses
 * with ret 0. It clears the cached entry when the server sends reset 1, then either replaces the
 * cached response or merges the new page into it, depending on the request type. deliverError lets
 * init and always-network requests fall back to a cached response, handed to the listener as a
 * success; otherwise the error is posted to listener.onError via ThreadManager.post when a
 * listener is set.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.cache.model.Article;
import com.cmcm.osvideo.sdk.cache.model.ArticleListResponse;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.util.ArrayList;

/**
 * Feed request class.
 */
public class FeedRequest extends BaseRequest {

    /**
     * Package-private, so requests are built inside this package; cacheKey is needed because both
     * parsing and error delivery read and write ResponseCache with it.
     */
    FeedRequest(String url, String cacheKey, RequestType requestType) {
        // -1: Request.Method.DEPRECATED_GET_OR_POST
        super(-1, url, null);
        setShouldCache(true);
        setRequestType(requestType);
        this.cacheKey = cacheKey;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result;
        if (response.statusCode >= 200 && response.statusCode <= 299) {
            // Decoded with the platform default charset; an empty body is rejected before any JSON
            // parsing.
            String jsonString = new String(response.data);
            if (TextUtils.isEmpty(jsonString)) {
                result = Response.error(new VolleyError("Error parsing result, jsonString is empty"));
            } else {
                ArticleListResponse articleListResponse = ArticleListResponse.fromJson(jsonString);
                // fromJson yields null for invalid JSON, and a non-zero ret marks a server-side
                // failure; both go to the error branch, which carries the server's msg when there
                // is one.
                if (articleListResponse != null && articleListResponse.getResult() == 0) {
                    if (articleListResponse.getReset() == 1) {
                        // Runs before the merge branches read the entry back, so a reset page is
                        // not merged into the old list.
                        ResponseCache.getInstance().remove(cacheKey);
                    }
                    if (articleListResponse != null) {
                        switch (getRequestType()) {
                            // Preload, init and always-network replies replace the cached entry
                            // whole.
                            case TYPE_PRELOAD:
                                ResponseCache.getInstance().put(cacheKey, articleListResponse);
                                break;
                            case TYPE_INIT:
                                ResponseCache.getInstance().put(cacheKey, articleListResponse);
                                break;
                            case TYPE_ALWAYS_REQUEST_NET_WORK:
                                ResponseCache.getInstance().put(cacheKey, articleListResponse);
                                break;
                            case TYPE_PULL_MORE:
                                // Appends the new page at the end: cached [A, B] plus page [C]
                                // becomes [A, B, C]. A missing entry or list starts from an empty
                                // one, and the page's serverTime, ttl and upack are not copied.
                                ArticleListResponse oldArticleListResponse = (ArticleListResponse) ResponseCache.getInstance().get(cacheKey);
                                if (oldArticleListResponse == null) {
                                    oldArticleListResponse = new ArticleListResponse();
                                }

                                if (oldArticleListResponse.getArticles() == null) {
                                    oldArticleListResponse.setArticles(new ArrayList<Article>());
                                }
                                oldArticleListResponse.getArticles().addAll(articleListResponse.getArticles());
                                ResponseCache.getInstance().put(cacheKey, oldArticleListResponse);
                                break;
                            case TYPE_PULL_NEW:
                                oldArticleListResponse = (ArticleListResponse) ResponseCache.getInstance().get(cacheKey);
                                if (oldArticleListResponse == null) {
                                    oldArticleListResponse = new ArticleListResponse();
                                }
                                if (oldArticleListResponse.getArticles() == null) {
                                    oldArticleListResponse.setArticles(new ArrayList<Article>());
                                }
                                // Uses the server's count, not the list size; with count 0 the
                                // cached entry is left untouched. Otherwise the page goes in
                                // front, so cached [A, B] plus page [C, D] becomes [C, D, A, B],
                                // and the newer serverTime, ttl and upack replace the old ones.
                                if (articleListResponse.getCount() > 0) {
                                    oldArticleListResponse.getArticles().addAll(0, articleListResponse.getArticles());
                                    oldArticleListResponse.setServerTime(articleListResponse.getServerTime());
                                    oldArticleListResponse.setTtl(articleListResponse.getTtl());
                                    oldArticleListResponse.setUpack(articleListResponse.getUpack());
                                    ResponseCache.getInstance().put(cacheKey, oldArticleListResponse);
                                }
                                break;
                        }
                    }
                    // The listener gets only this page, not the merged cached list; the cache
                    // entry comes from Volley's HttpHeaderParser reading the reply headers.
                    result = Response.success(articleListResponse, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    String msg = articleListResponse == null
                            ? "result is NULL"
                            : articleListResponse.getMessage();
                    result = Response.error(new VolleyError(String.format("Server data msg %s", msg)));
                }
            }
        } else {
            // Any status outside 200..299, such as 304 or 500, becomes an error carrying the code.
            result = Response.error(new VolleyError("Error while request, statusCode " + response.statusCode));
        }
        return result;
    }

    @Override
    public void deliverError(final VolleyError error) {
        // Only these two types fall back: a cached ArticleListResponse is delivered through
        // onResponse as if the request had succeeded, and the error itself is dropped.
        if (requestType == RequestType.TYPE_INIT || requestType == RequestType.TYPE_ALWAYS_REQUEST_NET_WORK) {
            final Object cached = ResponseCache.getInstance().get(cacheKey);
            if (cached != null && cached instanceof ArticleListResponse) {
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        // listener is read again when the posted task runs, so one that is null by
                        // then is not called.
                        if (listener != null) {
                            listener.onResponse(FeedRequest.this, cached);
                        }
                    }
                });
                return;
            }
        }
        if (listener != null) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(FeedRequest.this, error);
                    }
                }
            });
        }
    }
}
