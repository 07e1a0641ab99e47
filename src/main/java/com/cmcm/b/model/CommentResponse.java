/*
 * Parses a comment response whose data is a JSON array into a flat list of comments. Each
 * comment's reply ids are resolved against a cache holding the comments from meta and from data.
 * parse fills the top-level fields, buildComments builds the list, and linkCommentLevels attaches
 * replies and sub-replies. getComments returns the result.
 */
package com.cmcm.b.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cmcm.onews.sdk.SdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentResponse {
    protected int code = -1;
    private String count;
    private List<UserProfile> comments;
    private String data;
    private String itemType;
    private String message;
    private String meta;
    private String onlineNumber;

    public void parse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject response = new JSONObject(jsonStr);
                // A missing or non-numeric code throws here. The catch leaves code at its previous
                // value (-1 at first) and skips building the list.
                this.code = response.getInt("code");
                this.data = response.optString("data");
                this.message = response.optString("msg");
                this.count = response.optString("cnt");
                this.meta = response.optString("meta");
                this.itemType = response.optString("item_type");
                this.onlineNumber = response.optString("online_number");
                if (SdkLog.enabled && !TextUtils.isEmpty(this.message)) {
                    SdkLog.printLog(this.message, 2);
                }
                buildComments(this.data, this.meta);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void buildComments(String data, String meta) {
        // Cleared when it already exists, but linkCommentLevels below swaps in a new list whenever
        // there is at least one comment.
        if (this.comments == null) {
            this.comments = new ArrayList();
        } else {
            this.comments.clear();
        }
        Map<String, UserProfile> cacheComments = new HashMap();
        Iterator it = parseCommentList(meta).iterator();
        while (it.hasNext()) {
            UserProfile info = UserProfile.fromJson((JSONObject) it.next());
            if (info != null) {
                cacheComments.put(info.getCardId(), info);
            }
        }
        Iterator it2 = parseCommentList(data).iterator();
        while (it2.hasNext()) {
            UserProfile item = UserProfile.fromJson((JSONObject) it2.next());
            if (item != null) {
                this.comments.add(item);
                // Every data comment also goes into the cache, so comments on the same page can
                // resolve each other's ids. A duplicate card id keeps the last one.
                cacheComments.put(item.getCardId(), item);
                // Official comments have their level ids cleared, so they receive no replies.
                if (item.isOfficial()) {
                    item.setLevelIds("");
                    item.setLevelLast("");
                }
            }
        }
        // Linking happens only after all of data is cached, so a reply id may point to a comment
        // later in the list.
        this.comments = linkCommentLevels(this.comments, cacheComments);
    }

    private ArrayList<JSONObject> parseCommentList(String strObj) {
        ArrayList<JSONObject> jsons = new ArrayList();
        if (!TextUtils.isEmpty(strObj)) {
            // The empty string and the text "null", which optString returns for a missing key or a
            // JSON null, both yield an empty list.
            if (!"null".equals(strObj)) {
                try {
                    JSONArray array = new JSONArray(strObj);
                    if (array.length() > 0) {
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            // A non-object element throws and is caught below, leaving only the
                            // elements before it.
                            jsons.add(array.getJSONObject(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsons;
    }

    public boolean isExpired() {
        // Only 4038 is expired and only 0 is success. Before a successful parse, code is -1, so
        // both are false.
        return this.code == 4038;
    }

    public boolean isSuccess() {
        return this.code == 0;
    }

    public List<UserProfile> getComments() {
        return this.comments;
    }

    public long getCount() {
        // An empty cnt gives 0. Other non-numeric text makes parseLong throw
        // NumberFormatException.
        return TextUtils.isEmpty(this.count) ? 0 : Long.parseLong(this.count);
    }

    private List<UserProfile> linkCommentLevels(List<UserProfile> infos, Map<String, UserProfile> cacheInfos) {
        // An empty list is returned unchanged.
        if (infos != null && infos.size() > 0) {
            List<UserProfile> newInfos = new ArrayList();
            for (UserProfile info : infos) {
                linkCommentLevel(info, cacheInfos);
                newInfos.add(info);
            }
            infos = newInfos;
        }
        return infos;
    }

    /**
     * Replies come from levelLast in order and sub-replies from levelIds. Ids already used as
     * replies are skipped, and any id not in the cache is logged. Example: levelLast [a] and
     * levelIds [a, b] give reply a and sub-reply b.
     */
    private void linkCommentLevel(UserProfile item, Map<String, UserProfile> cacheInfos) {
        if (cacheInfos != null) {
            if (cacheInfos.size() > 0) {
                Set<String> repliedIds = new HashSet();
                if (item.getLevelLast().size() > 0) {
                    for (String lastId : item.getLevelLast()) {
                        if (cacheInfos.containsKey(lastId)) {
                            item.addReply((UserProfile) cacheInfos.get(lastId));
                            repliedIds.add(lastId);
                        } else {
                            SdkLog.log("comments", "makeCommentLevelInfo: do not match recent comment element, cid : " + lastId);
                        }
                    }
                }
                if (item.getLevelIds().size() > 0) {
                    for (String id : item.getLevelIds()) {
                        if (cacheInfos.containsKey(id)) {
                            if (!repliedIds.contains(id)) {
                                item.addSubReply((UserProfile) cacheInfos.get(id));
                            }
                        } else {
                            SdkLog.log("comments", "makeCommentLevelInfo: do not match early comment element, cid : " + id);
                        }
                    }
                }
            }
        }
    }
}
