/*
 * Volley request for a feed. A 2xx body is parsed as a FeedResponse, stored in ResponseCache under
 * the given cache key, and delivered as the success result. Other status codes, parse failures, a
 * null result and a nonzero ret become VolleyErrors.
 */
package com.cmcm.osvideo.sdk.cache.model;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.RequestType;
import com.cmcm.osvideo.sdk.cache.ResponseCache;

import org.json.JSONException;

public class FeedRequest extends BaseRequest {
    public FeedRequest(String url, String cacheKey, RequestType type) {
        super(-1, url, null);
        setRequestType(type);
        // cacheKey is inherited, not declared here. parseNetworkResponse uses it to store the
        // result, so it must be set here.
        this.cacheKey = cacheKey;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        if (response.statusCode >= 200 && response.statusCode <= 299) {
            // Decodes the body with the platform default charset.
            String str = new String(response.data);
            FeedResponse res = null;
            try {
                res = FeedResponse.parse(str);

                if (res == null || res.getRet() != 0) {
                    return Response.error(new VolleyError("Server data msg " + (res == null ? "result is NULL" : res.getMsg())));
                }
            } catch (JSONException e) {
                return Response.error(new VolleyError(e));
            }

            // 更新缓存
            ResponseCache.getInstance().put(cacheKey, res);
            // No Volley cache entry is passed here; the copy of the result is the one put into
            // ResponseCache above.
            return Response.success(res, null);
        } else {
            return Response.error(new VolleyError("Error while request, statusCode " + response.statusCode));
        }
    }
}
