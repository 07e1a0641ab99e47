/*
 * Parses a comment response whose data is a JSON object that maps each key to an array of
 * comments, and builds one linked list per key. Comments in meta, plus each data comment once
 * parsed, go into a single cache keyed by card id. Each list's reply ids are resolved against that
 * cache. getGroupedComments returns the result, and isSuccess, isExpired and getCount read the
 * top-level fields.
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

public class CommentGroupResponse extends CommentResponse {
    protected int code2 = -1;
    private String count2;
    private String data5;
    private Map<String, List<UserProfile>> groupedComments;
    private String itemType2;
    private String onlineNumber2;
    private String message2;
    private String meta2;

    @Override
    public void parse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject response = new JSONObject(jsonStr);
                // getInt throws when code is missing or not a number. The catch then leaves code
                // and every later field unchanged, and groupedComments stays null if no parse has
                // succeeded before.
                this.code2 = response.getInt("code");
                this.data5 = response.optString("data");
                this.message2 = response.optString("msg");
                this.count2 = response.optString("cnt");
                this.meta2 = response.optString("meta");
                this.itemType2 = response.optString("item_type");
                this.onlineNumber2 = response.optString("online_number");
                if (SdkLog.enabled && !TextUtils.isEmpty(this.message2)) {
                    SdkLog.printLog(this.message2, 2);
                }
                // optString gives an empty string for a missing key and the text "null" for a JSON
                // null. Neither parses as an object or array, so each leaves its part empty.
                buildComments(this.data5, this.meta2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void buildComments(String dataMap, String meta) {
        // An existing map is cleared, not replaced, so a caller still holding it sees the new
        // groups.
        if (this.groupedComments == null) {
            this.groupedComments = new HashMap();
        } else {
            this.groupedComments.clear();
        }
        Map<String, UserProfile> cacheComments = new HashMap();
        Iterator it = parseCommentList(meta).iterator();
        while (it.hasNext()) {
            UserProfile info = UserProfile.fromJson((JSONObject) it.next());
            if (info != null) {
                cacheComments.put(info.getCardId(), info);
            }
        }
        try {
            // A data string that is not a JSON object throws here, and the map stays empty.
            JSONObject mapObj = new JSONObject(dataMap);
            Iterator<String> iterator = mapObj.keys();
            while (iterator.hasNext()) {
                String cityName = (String) iterator.next();
                // Empty keys are skipped. A key whose value is not a valid array gets an empty
                // list.
                if (!TextUtils.isEmpty(cityName)) {
                    List<UserProfile> comments = new ArrayList();
                    Iterator it2 = parseCommentList(mapObj.optString(cityName)).iterator();
                    while (it2.hasNext()) {
                        UserProfile item = UserProfile.fromJson((JSONObject) it2.next());
                        if (item != null) {
                            comments.add(item);
                            cacheComments.put(item.getCardId(), item);
                            // Official comments lose their level ids, so linking attaches nothing
                            // to them, but they stay in the cache for others to reference.
                            if (item.isOfficial()) {
                                item.setLevelIds("");
                                item.setLevelLast("");
                            }
                        }
                    }
                    // Linking runs for each key as soon as its list is built, so ids resolve only
                    // against meta and the keys visited so far. Example: a reply id found only
                    // under a later key is logged as unmatched.
                    List<UserProfile> infos = linkCommentLevels(comments, cacheComments);
                    this.groupedComments.put(cityName, infos);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<JSONObject> parseCommentList(String strObj) {
        ArrayList<JSONObject> jsons = new ArrayList();
        if (!TextUtils.isEmpty(strObj)) {
            // The text "null" is skipped up front instead of going through a failing array parse.
            if (!"null".equals(strObj)) {
                try {
                    JSONArray array = new JSONArray(strObj);
                    if (array.length() > 0) {
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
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

    @Override
    public boolean isExpired() {
        // Only code 4038 counts as expired, and only 0 as success. Both are false while code is
        // still -1.
        return this.code2 == 4038;
    }

    @Override
    public boolean isSuccess() {
        return this.code2 == 0;
    }

    public Map<String, List<UserProfile>> getGroupedComments() {
        return this.groupedComments;
    }

    @Override
    public long getCount() {
        // Long.parseLong throws NumberFormatException if cnt is present but not a decimal number.
        return TextUtils.isEmpty(this.count2) ? 0 : Long.parseLong(this.count2);
    }

    private List<UserProfile> linkCommentLevels(List<UserProfile> infos, Map<String, UserProfile> cacheInfos) {
        // Lists of zero or one comment come back unlinked, so a lone comment in a group gets no
        // replies attached.
        if (infos != null && infos.size() > 1) {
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
     * Ids in levelLast become replies in their listed order. Ids in levelIds become sub-replies
     * unless they were already added as replies. Ids missing from the cache are logged and
     * skipped, and nothing is linked when the cache is null or empty.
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
