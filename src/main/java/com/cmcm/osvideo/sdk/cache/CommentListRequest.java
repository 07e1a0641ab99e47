/*
 * Fetches one page of comments for a topic, using the hot-comment path or the ordinary list path
 * chosen at construction. Callers must call setParams before the request is sent, because getBody
 * rebuilds the form query from those fields through CommentLoader on each call.
 * parseNetworkResponse turns a 2xx JSON reply into the Streamer list parsed by
 * CommentListResponse. A bad status, an empty body, unparseable JSON or a nonzero server code each
 * becomes a VolleyError.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.util.Logger;

import java.io.UnsupportedEncodingException;

class CommentListRequest extends BaseRequest {
    private String topicId;
    private String userId;
    private int page;
    private String sort;
    private String language;

    public CommentListRequest(boolean needHotComment) {
        // -1 = Request.Method.DEPRECATED_GET_OR_POST
        super(-1, "https://comments.example" + (needHotComment ? "/comment/hot?" : "/comment/get?"), null);
    }

    public void setParams(String topic, String uid, int page, String sort, String language) {
        this.topicId = topic;
        this.userId = uid;
        this.page = page;
        this.sort = sort;
        this.language = language;
    }

    @Override
    public byte[] getBody() {
        // If the builder returns null or UTF-8 encoding fails, the base class body is sent
        // instead.
        String encode = CommentLoader.buildCommentListQuery(topicId, userId, page, sort, language);
        if (encode != null) {
            try {
                return encode.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.getBody();
    }

    @Override
    public byte[] getPostBody() {
        // Volley's deprecated GET-or-POST method reads getPostBody, so it is routed here to send
        // the same encoded query.
        return getBody();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        int statusCode = response.statusCode;

        // Only 200–299 succeeds; for example, a 304 or a 500 fails here before the body is read.
        if (statusCode < 200 || statusCode > 299) {
            return Response.error(new VolleyError("Error while request, statusCode " + statusCode));
        }

        // get json string
        String jsonString = new String(response.data);
        // check json string is valid
        if (TextUtils.isEmpty(jsonString)) {
            return Response.error(new VolleyError("Error parsing result, jsonString is empty"));
        }

        if (SdkConfig.debug) {
            // The rebuilt query is appended to the URL so the log shows the full request that
            // produced this reply.
            Logger.log("CommentLoader", "RequestComment response:" + jsonString + " url:" + getUrl() + CommentLoader.buildCommentListQuery(topicId, userId, page, sort, language));
        }

        // parse data from string
        com.cmcm.osvideo.sdk.cache.CommentListResponse apiResponse = CommentListResponse.parse(jsonString);

        // 注意这里的0表示服务端正常并且数据获取正常；如果非0则代表服务器给出了错误码或者数据解析错误，统一为错误
        if (apiResponse == null || apiResponse.code != 0) {
            return Response.error(new VolleyError("Server code != 0 " + (apiResponse == null ? "null" : apiResponse.code)));
        }
        // A null cache entry is passed, so Volley gets no cache headers for this reply.
        return Response.success(apiResponse.items, null);
    }
}
