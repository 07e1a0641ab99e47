package com.cmcm.onews.model;

import org.json.JSONObject;

/**
 * One team of a cricket item: id, name and the url of its page.
 */
public class TeamInfo {
    private String id;
    private String name;
    private String url;

    public static TeamInfo fromJson(JSONObject json) {
        TeamInfo team = new TeamInfo();
        if (json != null) {
            team.id = json.optString("id");
            team.name = json.optString("name");
            team.url = json.optString("url");
        }
        return team;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
