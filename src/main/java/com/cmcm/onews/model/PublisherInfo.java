/*
 * Turns a publisher JSON object into a record. Only fromJson fills its fields, which are then read
 * through getters, as the class has no setters.
 */
package com.cmcm.onews.model;

import org.json.JSONObject;

/**
 * The publisher of a news item (its "publisher" object): id, name, logo, description, and the
 * category and type a followed publisher channel takes.
 */
public class PublisherInfo {
    private String id;
    private String name;
    private String logo;
    private String description;
    private byte category;
    private byte type;

    public static PublisherInfo fromJson(JSONObject json) {
        // A null object gives null, not an empty publisher.
        if (json == null) {
            return null;
        }
        PublisherInfo info = new PublisherInfo();
        // A missing key leaves the string field null.
        info.id = json.optString("id", null);
        info.name = json.optString("name", null);
        info.logo = json.optString("logo", null);
        info.description = json.optString("description", null);
        // A missing category or type defaults to the followed category. The int is cut to a byte,
        // so e.g. 300 becomes 44.
        info.category = (byte) json.optInt("category", ONewsScenario.CATEGORY_FOLLOWED);
        info.type = (byte) json.optInt("type", ONewsScenario.CATEGORY_FOLLOWED);
        return info;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public byte getCategory() {
        return category;
    }

    public byte getType() {
        return type;
    }
}
