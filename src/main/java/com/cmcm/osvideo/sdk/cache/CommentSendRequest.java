/*
 * Posts a new comment with the topic, user id, text, nickname, avatar URL and client IP, and
 * returns the created comment as a Streamer. Caching is off, and the retry policy rethrows on the
 * first error, so Volley makes a single attempt with a 2500 ms timeout. getBody counts its calls:
 * the first call returns the encoded query, while later calls log a stack trace and fall back to
 * the base body. A reply succeeds only when its "code" reads as the string "0".
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.cache.model.Streamer;
import com.cmcm.osvideo.sdk.util.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

class CommentSendRequest extends BaseRequest {
    private String topicId;
    private String userId;
    private String content;
    private String nickname;
    private String avatarUrl;
    private String clientIp;
    private int attempts = 0;


    public CommentSendRequest() {
        // -1 = Request.Method.DEPRECATED_GET_OR_POST
        super(-1, "https://comments.example/comment/pubx?", null);
        setShouldCache(false);
        // Because retry always rethrows, any timeout or failure ends the request at once.
        setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 2500;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
    }

    public void setParams(String topicId, String userId, String content, String nickname, String avatarUrl, String pIp) {
        this.topicId = topicId;
        this.userId = userId;
        this.content = content;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.clientIp = pIp;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        int statusCode = response.statusCode;

        if (statusCode < 200 || statusCode > 299) {
            return Response.error(new VolleyError("Error while request, statusCode " + statusCode));
        }

        // get json string
        String jsonString = new String(response.data);

        // check json string is vaild
        if (TextUtils.isEmpty(jsonString)) {
            return Response.error(new VolleyError("Error parsing result, jsonString is empty"));
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optString turns a numeric 0 into "0", so the check accepts both a number and a
            // string code.
            String code = jsonObject.optString("code");
            if ("0".equals(code)) {
                // The first element of "data" is taken as the new comment; a missing or empty
                // array throws and falls through to the error return.
                return Response.success(Streamer.fromJson(jsonObject.getJSONArray("data").getJSONObject(0)), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the status and empty-body checks, this path reports a null error object.
        return Response.error(null);
    }

    @Override
    public byte[] getBody() {
        String encode = CommentLoader.buildSendCommentQuery(topicId, userId, content, nickname, avatarUrl, clientIp);
        // getPostBody also routes here, so every body read advances the counter. For example, the
        // first read sets attempts to 1 and returns the UTF-8 bytes, and a second read sets it to
        // 2 and returns super.getBody().
        attempts++;
        if (attempts > 1) {
            Logger.log("CommentLoader", "RequestComment body：" + encode + " retry:" + Log.getStackTraceString(new Exception("send comment")));
        } else {
            Logger.log("CommentLoader", "RequestSendComment body：" + encode);
            if (encode != null) {
                try {
                    return encode.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return super.getBody();

    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

}
