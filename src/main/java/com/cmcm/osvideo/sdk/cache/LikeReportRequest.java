/*
 * Reports a like or unlike on a comment, sending the comment id, user id, topic id and liked flag
 * as a form body built by CommentLoader.buildLikeQuery. parseNetworkResponse succeeds only for a
 * 2xx reply whose JSON "code" is "0", and then delivers Boolean.TRUE. Any other outcome becomes a
 * VolleyError.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.util.Logger;

import org.json.JSONObject;

class LikeReportRequest extends BaseRequest {
    private String commentId;
    private String userId;
    private String topicId;
    private boolean liked;


    public LikeReportRequest() {
        // -1 = Request.Method.DEPRECATED_GET_OR_POST
        super(-1, "https://comments.example/like/report?", null);
    }

    /**
     * All four values feed buildLikeQuery both when the body is built and when the debug log is
     * written.
     */
    public void setParams(String commentI, String userId, String topicId, boolean like) {
        this.commentId = commentI;
        this.userId = userId;
        this.topicId = topicId;
        this.liked = like;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        int statusCode = response.statusCode;

        if (statusCode < 200 || statusCode > 299) {
            return Response.error(new VolleyError("Error while request, statusCode " + statusCode));
        }
        String jsonString = new String(response.data);
        // Logging runs before the empty check, so an empty reply is still logged in debug builds.
        if (SdkConfig.debug) {
            Logger.log("CommentLoader", "Response:" + jsonString + " url:" + getUrl() + CommentLoader.buildLikeQuery(commentId, userId, topicId, liked));
        }

        // check json string is vaild
        if (TextUtils.isEmpty(jsonString)) {
            return Response.error(new VolleyError("Error parsing result, jsonString is empty"));
        }

        // success stays false when JSON parsing throws, so malformed replies and nonzero codes end
        // with the same error message.
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String code = jsonObject.optString("code");
            if ("0".equals(code)) {
                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            return Response.success(Boolean.TRUE, null);
        }
        return Response.error(new VolleyError("Error parsing result, code is not 0"));
    }

    @Override
    public byte[] getBody() {
        // The query is encoded with the platform default charset rather than explicit UTF-8, and
        // its result is dereferenced directly, so buildLikeQuery must not return null.
        return CommentLoader.buildLikeQuery(commentId, userId, topicId, liked).getBytes();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }
}
