/*
 * Holds a media type and URL read from JSON, and tells whether the type is an image.
 */
package com.cmcm.b.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAttachment {
    private String type;
    private String url;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isImage() {
        // An exact match, so a null or missing type is not an image.
        return "image".equals(this.type);
    }

    /**
     * Returns null for null JSON or when reading a field throws. Absent fields come out as null.
     */
    public static MediaAttachment parse(JSONObject json) {
        if (json != null) {
            try {
                MediaAttachment media = new MediaAttachment();
                media.setType(getStringOrNull(json, "type"));
                media.setUrl(getStringOrNull(json, "url"));
                return media;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String getStringOrNull(JSONObject json, String field) throws JSONException {
        // A null object, an empty field name or a missing field gives null instead of throwing.
        return (json == null || TextUtils.isEmpty(field) || !json.has(field)) ? null : json.getString(field);
    }
}
