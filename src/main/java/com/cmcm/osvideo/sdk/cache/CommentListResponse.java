/*
 * Parses the comment-list JSON reply into a code, a count and a list of Streamer objects.
 * Instances come only from parse, and a null result means empty input or malformed JSON.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.cmcm.osvideo.sdk.cache.model.Streamer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentListResponse {

    /**
     * 错误码
     */
    int code = -1;

    /**
     * 列表长度
     */
    private int count;

    /**
     * 评论列表
     */
    List items = null;

    /**
     * 接口不对外使用，构造函数不暴露
     */
    private CommentListResponse() {

    }

    static com.cmcm.osvideo.sdk.cache.CommentListResponse parse(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        com.cmcm.osvideo.sdk.cache.CommentListResponse response = new com.cmcm.osvideo.sdk.cache.CommentListResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when "code" is missing, which replaces the -1 default and reads as
            // success to a caller that checks code != 0.
            response.code = jsonObject.optInt("code");
            response.count = jsonObject.optInt("cnt");
            response.items = new ArrayList();
            // getJSONArray throws when "data" is absent or not an array, so such replies return
            // null rather than an empty list.
            JSONArray dataArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject o = dataArray.getJSONObject(i);
                Streamer streamer = Streamer.fromJson(o);
                response.items.add(streamer);
            }
            return response;
        } catch (JSONException e) {
        }
        return null;
    }
}
