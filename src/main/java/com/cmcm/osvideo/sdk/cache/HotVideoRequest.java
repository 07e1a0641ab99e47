/*
 * Fetches a channel list over Volley, parses the body into a ChannelListResponse and merges it
 * into ResponseCache under cacheKey in a way that depends on the request type. For TYPE_INIT and
 * TYPE_ALWAYS_REQUEST_NET_WORK, deliverError substitutes any cached ChannelListResponse for the
 * error. Both the cached data and the errors reach the listener through ThreadManager.post.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.cache.model.ChannelListResponse;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import org.json.JSONException;

public class HotVideoRequest extends BaseRequest {
    HotVideoRequest(String url, String cacheKey, RequestType requestType) {
        // Passes method -1 and a null listener to the superclass and turns caching on; the
        // listener field is used later, in deliverError.
        super(-1, url, null);
        setShouldCache(true);
        setRequestType(requestType);
        this.cacheKey = cacheKey;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        // Only 2xx status codes are parsed; any other status becomes an error that includes the
        // code.
        if (networkResponse.statusCode >= 200 && networkResponse.statusCode <= 299) {
            // The bytes are decoded with the platform default charset.
            final String jsonString = new String(networkResponse.data);
            if (TextUtils.isEmpty(jsonString)) {
                return Response.error(new VolleyError("Error parsing result, jsonString is empty"));
            }
            if (SdkConfig.DEBUG) {
                Logger.debug("RequestHotPublisher", "RequestOVideo response:" + jsonString);
            }
            ChannelListResponse response;
            try {
                response = ChannelListResponse.fromJson(jsonString);
                if (response != null && response.getResult() == 0) {
                    // A reset flag of 1 with at least 10 channels drops the cached entry first, so
                    // PULL_NEW and PULL_MORE then start from an empty ChannelListResponse. For
                    // example, a count of 12 clears the entry, while a count of 9 keeps it.
                    if (response.getReset() == 1 && response.getCount() >= 10) {
                        ResponseCache.getInstance().remove(cacheKey);
                    }
                } else {
                    // A null response or a non-zero result is reported as an error and leaves the
                    // cache untouched.
                    return Response.error(new VolleyError("Server data msg " + ((response == null) ? "result is NULL" : response.getMessage())));
                }
            } catch (JSONException e) {
                return Response.error(new VolleyError(e));
            }

            // Only the cache depends on the type; the listener receives the freshly parsed
            // response, not the merged one. TYPE_INIT and TYPE_ALWAYS_REQUEST_NET_WORK replace the
            // cached entry only when the new list is non-empty, so an empty reply keeps the old
            // data.
            switch (getRequestType()) {
                case TYPE_INIT: {
                    if (response.getCount() > 0) {
                        ResponseCache.getInstance().put(cacheKey, response);
                    }
                    break;
                }
                case TYPE_PULL_NEW: {
                    ChannelListResponse old = (ChannelListResponse) ResponseCache.getInstance().get(cacheKey);
                    if (old == null) {
                        old = new ChannelListResponse();
                    }
                    if (response.getCount() > 0) {
                        // New channels are inserted at the front, and the server time, ttl and
                        // upack are taken from the newer response.
                        old.getChannels().addAll(0, response.getChannels());
                        old.setServerTime(response.getServerTime());
                        old.setTtl(response.getTtl());
                        old.setUpack(response.getUpack());
                        ResponseCache.getInstance().put(cacheKey, old);
                    }
                    break;
                }
                case TYPE_PULL_MORE: {
                    ChannelListResponse old = (ChannelListResponse) ResponseCache.getInstance().get(cacheKey);
                    if (old == null) {
                        old = new ChannelListResponse();
                    }
                    // The new channels are appended at the end, and the entry is stored even when
                    // the reply is empty.
                    old.getChannels().addAll(response.getChannels());  /* 增加频道追加*/
                    ResponseCache.getInstance().put(cacheKey, old);
                    break;
                }
                case TYPE_PRELOAD: {
                    // A preload replaces the cached entry unconditionally, even when the list is
                    // empty.
                    ResponseCache.getInstance().put(cacheKey, response);
                    break;
                }
                case TYPE_ALWAYS_REQUEST_NET_WORK:
                    if (response.getCount() > 0) {
                        ResponseCache.getInstance().put(cacheKey, response);
                    }
                    break;
            }
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } else {
            return Response.error(new VolleyError("Error while request, statusCode " + networkResponse.statusCode));
        }
    }

    /**
     * 错误收取将启用缓存数据
     *
     * @param volleyError
     */
    @Override
    public void deliverError(final VolleyError volleyError) {
        // Only these two types fall back to the cache; a successful fallback returns early, so the
        // error is not delivered as well.
        if (requestType == RequestType.TYPE_INIT || requestType == RequestType.TYPE_ALWAYS_REQUEST_NET_WORK) {
            Object object = ResponseCache.getInstance().get(cacheKey);
            if (object != null && object instanceof ChannelListResponse) {
                final ChannelListResponse cacheData = (ChannelListResponse) object;
                ThreadManager.post(0, new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onResponse(HotVideoRequest.this, cacheData);
                        }
                    }
                });
                return;
            }
        }
        // The listener is checked again inside the posted runnable because the field is read
        // later, when the runnable actually runs.
        if (listener != null) {
            ThreadManager.post(0, new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onError(HotVideoRequest.this, volleyError);
                    }
                }
            });
        }
    }
}
