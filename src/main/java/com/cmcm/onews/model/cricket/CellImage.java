package com.cmcm.onews.model.cricket;

import org.json.JSONObject;

/**
 * One image of a cricket match cell, e.g. a team's flag.
 */
public class CellImage {
    private String url;

    public CellImage(String url) {
        this.url = url;
    }

    public static CellImage fromJson(JSONObject json) {
        return new CellImage(json == null ? null : json.optString("url"));
    }

    public String getUrl() {
        return url;
    }
}
