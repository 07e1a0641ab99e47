/*
 * Issues comment requests (loading a comment list, posting a comment, liking a comment) and keeps
 * an in-memory list of locally added comment items. Loading and liking are added to the shared
 * Volley queue. Sending runs a blocking POST on a new thread and delivers the result through
 * ThreadManager. The query builders start from buildBaseParams, and joinParams appends an MD5
 * signature under "sg" before joining the pairs. Each public request method first checks its
 * required strings, and if any is empty it calls listener.onError synchronously with a null
 * request.
 */
package com.cmcm.osvideo.sdk.cache;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.Streamer;
import com.cmcm.osvideo.sdk.util.DeviceInfo;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.Md5Util;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.util.VolleyManager;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentLoader {

    /**
     * Guards the comments list, which stays null until the first addComment call.
     */
    private static final Object lock = new Object();
    private static List comments = null;

    public static void loadComments(final ResponseListener listener, String itemtoken, String resourceId, int limit, String cid, String st, boolean isHot) {
        Logger.debug("CommentLoader", String.format("loadComment resId:%s,limit:%s,last_cid:%s,last_st:%s, hot:%s", resourceId, limit, cid, st, isHot));
        // Only itemtoken and resourceId are checked; limit, cid and st are passed through
        // unchecked.
        if (TextUtils.isEmpty(itemtoken) || TextUtils.isEmpty(resourceId)) {
            if (listener != null) {
                listener.onError(null, new VolleyError("IllegalArgumentException"));
            }
            return;
        }
        CommentListRequest request = new CommentListRequest(isHot);
        request.setResponseListener(listener);
        request.setParams(itemtoken, resourceId, limit, cid, st);
        VolleyManager.getRequestQueue(VideoSDKManager.getApplication()).add(request);
    }

    /**
     * scenaio, itemtoken, resourceId and content must be non-empty, while rid and pid may be
     * empty.
     */
    public static void sendComment(final ResponseListener listener, String scenaio, final String itemtoken, final String resourceId, String content, String rid, String pid) {
        Logger.debug("CommentLoader", String.format("sendComment stoken:%s,resId:%s,content:%s,rid:%s,time:%s", itemtoken, resourceId, content, rid, System.currentTimeMillis() + ":" + Math.random()));
        if (TextUtils.isEmpty(scenaio) || TextUtils.isEmpty(itemtoken) || TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(content)) {
            if (listener != null) {
                listener.onError(null, new VolleyError("IllegalArgumentException"));
            }
            return;
        }
        final CommentSendRequest request = new CommentSendRequest();
        request.setResponseListener(listener);
        request.setParams(scenaio, itemtoken, resourceId, content, rid, pid);
        // The POST blocks, so each call starts its own thread instead of using the Volley queue.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = NetworkUtils.postData(request.getUrl(), request.getBody());
                    if (result != null) {
                        if (SdkConfig.DEBUG) {
                            Logger.debug("CommentLoader", "sendComment response:" + result);
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "code" reads as -1 and fails. Only code 0 counts as success,
                        // and then only the first element of the "data" array is parsed.
                        int curCode = jsonObject.optInt("code", -1);
                        if (curCode == 0) {
                            final Streamer streamer = Streamer.fromJson(jsonObject.getJSONArray("data").getJSONObject(0));
                            if (streamer != null) {
                                if (listener != null) {
                                    // The return skips the shared error path below. That path is
                                    // still reached when listener is null, but it then does
                                    // nothing.
                                    ThreadManager.post(0, new Runnable() {
                                        public void run() {
                                            listener.onResponse(request, streamer);
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Covers a null body, a non-zero code, a null Streamer and any thrown exception,
                // and reports each with a null VolleyError.
                if (listener != null) {
                    ThreadManager.post(0, new Runnable() {
                        public void run() {
                            listener.onError(request, null);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * "st" is the current time in whole seconds, so 1700000000123 ms gives "1700000000". A null
     * Android id becomes "NULL", the app name defaults to "video", and the scenario is stored
     * under the key "country".
     */
    private static HashMap buildBaseParams(String scenario) {
        HashMap<String, String> params = new HashMap();
        params.put("st", "" + (System.currentTimeMillis() / 1000L));
        String aid = DeviceInfo.getAndroidId();
        if (aid == null) {
            aid = "NULL";
        }
        params.put("aid", aid);
        params.put("country", scenario);
        params.put("os", "1");
        params.put("app_version", DeviceInfo.getAppVersion());
        params.put("app", SdkConfig.appName == null ? "video" : SdkConfig.appName);
        return params;
    }

    // MD5 over the keys in sorted order, each followed by its decoded value
    private static String signParams(HashMap<String, String> query) {
        Set<String> keys = query.keySet();
        LinkedList<String> keyList = new LinkedList<>();
        keyList.addAll(keys);
        Collections.sort(keyList);
        StringBuffer valueBuilder = new StringBuffer();
        for (String key : keyList) {
            try {
                // Values are URL-decoded before signing, so the signature covers the raw text even
                // for "cn", which is stored encoded. For example, keys b and a sign "a" + value(a)
                // + "b" + value(b).
                valueBuilder.append(key).append(URLDecoder.decode(query.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 decoding is unsupported, the value is signed exactly as stored.
                valueBuilder.append(key).append(query.get(key));
            }
        }
        Logger.debug("CommentLoader", "getMD5String：" + valueBuilder.toString());
        return Md5Util.md5(valueBuilder.toString());
    }

    static String buildCommentListQuery(String scenario, String resourceId, int limit, String cid, String st) {
        HashMap<String, String> params = buildBaseParams(scenario);
        params.put("resid", resourceId);
        params.put("limit", "" + limit);
        // The last_cid and last_st parameters are added only when they are non-empty.
        if (!TextUtils.isEmpty(cid)) {
            params.put("last_cid", cid);
        }
        if (!TextUtils.isEmpty(st)) {
            params.put("last_st", st);
        }
        return joinParams(params);
    }

    static String buildSendCommentQuery(String scenario, String itemtoken, String resourceId, String content, String rid, String pid) {
        HashMap<String, String> params = buildBaseParams(scenario);
        params.put("stoken", itemtoken);
        params.put("resid", resourceId);
        // pid is sent under the key "nanotime".
        params.put("nanotime", pid);
        try {
            // The content is URL-encoded for the query, while signParams decodes it again for the
            // signature. If encoding throws, "cn" is left out entirely.
            params.put("cn", URLEncoder.encode(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        return joinParams(params);
    }

    /**
     * Modifies the caller's map by adding "sg". The pairs come out in HashMap iteration order, not
     * sorted order, and the values are appended as they are, with no further encoding.
     */
    private static String joinParams(HashMap<String, String> query) {
        if (query == null) {
            return "";
        }
        // The signature is computed before "sg" is inserted, so it never covers itself.
        query.put("sg", signParams(query));
        StringBuffer queryBuilder = new StringBuffer();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                queryBuilder.append("&");
            }
            queryBuilder.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return queryBuilder.toString();
    }

    static String buildLikeQuery(String scenario, String objectId, String resourceId, boolean isLike) {
        HashMap<String, String> params = buildBaseParams(scenario);
        params.put("obj_type", "comment");
        params.put("obj_id", objectId);
        params.put("resid", resourceId);
        // op_type is "1" for a like and "2" for an unlike.
        params.put("op_type", isLike ? "1" : "2");
        return joinParams(params);
    }

    public static void likeComment(final ResponseListener listener, String itemtoken, String objectId, String resourceId, boolean isLike) {
        Logger.debug("CommentLoader", String.format("likeComment obj_id:%s,resid:%s,like:%s", objectId, resourceId, isLike));
        if (TextUtils.isEmpty(itemtoken) || TextUtils.isEmpty(objectId) || TextUtils.isEmpty(resourceId)) {
            if (listener != null) {
                listener.onError(null, new VolleyError("IllegalArgumentException"));
            }
            return;
        }
        LikeReportRequest request = new LikeReportRequest();
        request.setResponseListener(listener);
        request.setParams(itemtoken, objectId, resourceId, isLike);
        VolleyManager.getRequestQueue(VideoSDKManager.getApplication()).add(request);
    }

    /**
     * A null item is ignored. The null check and initComments run outside the lock, and only the
     * add itself is synchronized.
     */
    public static void addComment(FeedItem feedItem) {
        if (feedItem != null) {
            if (comments == null) {
                initComments();
            }
            synchronized (lock) {
                comments.add(feedItem);
            }
        }
    }

    /**
     * Counts the stored items whose contentId equals the given item's; stored items with a null
     * contentId never match. The result is 0 before any add. feedItem must be non-null whenever
     * the list holds an item with a non-null contentId.
     */
    public static int countComment(FeedItem feedItem) {
        int count = 0;
        if (comments == null || comments.size() == 0) {
            return count;
        }
        synchronized (lock) {
            for (int i = 0; i < comments.size(); i++) {
                FeedItem target = (FeedItem) comments.get(i);
                if (target.getContentId() != null && target.getContentId().equals(feedItem.getContentId())) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void initComments() {
        synchronized (lock) {
            comments = new ArrayList();
        }
    }

}
