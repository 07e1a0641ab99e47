package com.cmcm.onews.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads JSON arrays held as strings. Both readers return an empty list, never null, for empty
 * or malformed text; elements of the wrong kind are skipped.
 */
public class JsonUtils {

    /** ["a","b"] as a list of strings. */
    public static List<String> parseList(String json) {
        List<String> list = new ArrayList<String>();
        JSONArray array = toArray(json);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    list.add(array.optString(i));
                }
            }
        }
        return list;
    }

    /** [{...},{...}] as a list of objects. */
    public static ArrayList<JSONObject> parseObjectList(String json) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = toArray(json);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    private static JSONArray toArray(String json) {
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
