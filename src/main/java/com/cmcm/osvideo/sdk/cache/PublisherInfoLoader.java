/*
 * Fetches one publisher's profile with a GET request. load builds the URL from the publisher id,
 * user id, token and the common parameters, attaches the listener and hands the request to
 * RequestDispatcher. The nested request turns the reply into a ChannelProfile for the listener, or
 * into a VolleyError when the status, the "ret" code or the "data" object fails.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.cache.model.ChannelProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a publisher's profile (name, icon, follower and following counts) for the publisher page.
 * The user id and token, when given, let the server tell whether that user follows it.
 */
public class PublisherInfoLoader {

    static class PublisherInfoRequest extends BaseRequest {

        PublisherInfoRequest(String url) {
            super(Method.GET, url, null);
            // Caching is off, so every load asks the network.
            setShouldCache(false);
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            // Only 2xx statuses go on; a 304, for example, fails here.
            if (response.statusCode < 200 || response.statusCode > 299) {
                return Response.error(new VolleyError("Error while request, statusCode " + response.statusCode));
            }
            // Decoded with the platform's default charset.
            String json = new String(response.data);
            if (TextUtils.isEmpty(json)) {
                return Response.error(new VolleyError("Error parsing result, jsonString is empty"));
            }
            try {
                JSONObject object = new JSONObject(json);
                // A reply without "ret" reads as -1, so it counts as a failure.
                if (object.optInt("ret", -1) != 0) {
                    return Response.error(new VolleyError("Server data msg " + object.optString("msg")));
                }
                // parse returns null only when "data" is missing or is not a JSON object.
                ChannelProfile info = ChannelProfile.parse(object.optJSONObject("data"));
                if (info == null) {
                    return Response.error(new VolleyError("Server data msg result is NULL"));
                }
                // The null cache entry means Volley stores nothing for this reply.
                return Response.success(info, null);
            } catch (JSONException e) {
                return Response.error(new VolleyError(e));
            }
        }
    }

    public static void load(String userId, String token, String publisherId, ResponseListener listener) {
        String url = BaseRequest.BASE_URL + "publisher?publisher_id=" + BaseRequest.encode(publisherId)
                + "&userid=" + BaseRequest.encode(userId) + "&token=" + BaseRequest.encode(token)
                + BaseRequest.getCommonParams();
        PublisherInfoRequest request = new PublisherInfoRequest(url);
        request.setResponseListener(listener);
        RequestDispatcher.dispatch(request);
    }
}
