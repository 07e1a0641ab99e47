/*
 * Loads a page of the video feed and folds it into ResponseCache under cacheKey according to the
 * request type. parseNetworkResponse checks the status and body and parses a FeedPage using lastId
 * and channel. It then replaces, merges into, prepends to or appends to the cached page, and
 * returns either the fresh page or the merged cached one. deliverError lets init-style requests
 * answer from a cached FeedPage instead of reporting the failure, and posts each listener call
 * through ThreadManager. lastId, cursor and channel must be set before the reply is parsed,
 * because parsing and branch selection read them.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.cache.model.FeedPage;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * get video feed from url
 */
public class VideoRequest extends BaseRequest {

    private String lastId;
    private String cursor;
    private String channel;

    /**
     * Volley caching is enabled, and cacheKey ties this request to its slot in ResponseCache.
     */
    VideoRequest(String url, String cacheKey, RequestType requestType) {
        // -1 = Request.Method.DEPRECATED_GET_OR_POST
        super(-1, url, null);
        setShouldCache(true);
        setRequestType(requestType);
        this.cacheKey = cacheKey;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // check for error
        int statusCode = response.statusCode;

        if (statusCode < 200 || statusCode > 299) {
            return Response.error(new VolleyError(
                    "Error while request, statusCode " + statusCode));
        }

        // get json string
        String jsonString = new String(response.data);

        // check json string is vaild
        if (TextUtils.isEmpty(jsonString)) {
            return Response.error(new VolleyError(
                    "Error parsing result, jsonString is empty"));
        }

        if (SdkConfig.debug) {
            Logger.log("RequestOVideo", "RequestOVideo response:" + jsonString);
        }

        // parse data from string
        FeedPage feedPage;
        try {
            feedPage = FeedPage.parse(jsonString, lastId, channel);
            // A nonzero ret counts as a server error, and its msg is carried into the VolleyError.
            if (feedPage == null || feedPage.getRet() != 0) {
                return Response.error(new VolleyError("Server data msg "
                        + (feedPage == null ? "result is NULL" : feedPage.getMsg())));
            }
        } catch (JSONException e) {
            return Response.error(new VolleyError(e));
        }

        // 当数据返回reset=1，并且count >= 10的时候，清除本地已经缓存的数据
        if (feedPage.getReset() == 1 && feedPage.getCount() >= 10) {
            ResponseCache.getInstance().remove(cacheKey);
        }

        FeedPage result = feedPage;
        FeedPage cachedValue;
        switch (getRequestType()) {
            case TYPE_INIT:
            case TYPE_ALWAYS_REQUEST_NET_WORK:

                // 对于init请求, 无lastId参数, 无cursor参数, 且只返回了<10条数据的情况, 走特殊流程.
                // 其他情况走原标准流程.
                if (!(TextUtils.isEmpty(lastId) && TextUtils.isEmpty(cursor) && feedPage.getCount() < 10)) {
                    // 不满足上述特殊情况, 即走原标准流程
                    if (feedPage.getCount() > 0) {
                        // An empty page does not overwrite the cache, so earlier items survive.
                        ResponseCache.getInstance().put(cacheKey, feedPage);
                    }
                    break;
                }

                // 满足上述特殊情况, 走特殊流程, 将新条目合并进缓存, 并返回合并后的缓存页
                cachedValue = (FeedPage) ResponseCache.getInstance().get(cacheKey);
                if (cachedValue == null) {
                    cachedValue = new FeedPage();
                }
                if (cachedValue.getItems() == null) {
                    cachedValue.setItems(new ArrayList());
                }
                if (feedPage.getCount() > 0) {
                    // stime, ttl and upack are refreshed and the cache is rewritten only when
                    // mergeItems returns true.
                    if (cachedValue.mergeItems(feedPage.getItems())) {
                        cachedValue.setStime(feedPage.getStime());
                        cachedValue.setTtl(feedPage.getTtl());
                        cachedValue.setUpack(feedPage.getUpack());
                        ResponseCache.getInstance().put(cacheKey, cachedValue);
                    }
                }
                // The caller receives the cached page, not the fresh reply, even when nothing was
                // merged.
                result = cachedValue;
                break;
            case TYPE_PULL_NEW:
                cachedValue = (FeedPage) ResponseCache.getInstance().get(cacheKey);
                if (cachedValue == null) {
                    cachedValue = new FeedPage();
                }
                if (cachedValue.getItems() == null) {
                    cachedValue.setItems(new ArrayList());
                }
                if (feedPage.getCount() > 0) {
                    // 下拉
                    cachedValue.getItems().addAll(0, feedPage.getItems());
                    cachedValue.setStime(feedPage.getStime());
                    cachedValue.setTtl(feedPage.getTtl());
                    cachedValue.setUpack(feedPage.getUpack());
                    ResponseCache.getInstance().put(cacheKey, cachedValue);
                }
                break;
            case TYPE_PRELOAD:
                // 设置缓存
                ResponseCache.getInstance().put(cacheKey, cachedValue = feedPage);
                break;
            case TYPE_PULL_MORE:
                cachedValue = (FeedPage) ResponseCache.getInstance().get(cacheKey);
                if (cachedValue == null) {
                    cachedValue = new FeedPage();
                }
                if (cachedValue.getItems() == null) {
                    cachedValue.setItems(new ArrayList());
                }
                // 上拉
                cachedValue.getItems().addAll(feedPage.getItems());
                ResponseCache.getInstance().put(cacheKey, cachedValue);
                break;
        }

        // Headers from the HTTP reply are parsed into a cache entry for Volley's own cache, which
        // setShouldCache(true) enables.
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(final VolleyError error) {
        // 如果当前是INIT请求, 并且没有获取到数据, 再从cache里取.
        if (requestType == RequestType.TYPE_INIT
                || requestType == RequestType.TYPE_ALWAYS_REQUEST_NET_WORK) {
            final Object cached = ResponseCache.getInstance().get(cacheKey);
            if (cached != null && cached instanceof FeedPage) {
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        // listener is checked again inside run because it may be cleared between
                        // posting and execution.
                        if (listener != null) {
                            listener.onResponse(VideoRequest.this, (FeedPage) cached);
                        }
                    }
                });

                return;
            }
        }

        // The outer check skips posting when there is no listener, and the inner check covers a
        // listener cleared before run executes.
        if (listener != null) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(VideoRequest.this, error);
                    }
                }
            });
        }
    }

}
