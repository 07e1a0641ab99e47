package com.cmcm.onews.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel a news item belongs to, kept on the item as JSON text ("channelinfo"): id, name,
 * title, description, icon and, for an editor-made (CMS) channel, its cms id.
 */
public class ChannelInfo {
    private String id;
    private String name;
    private String title;
    private String description;
    private String iconUrl;
    private String cmsId;

    public static ChannelInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChannelInfo info = new ChannelInfo();
        info.id = json.optString("id", null);
        info.name = json.optString("name", null);
        info.title = json.optString("title", null);
        info.description = json.optString("description", null);
        info.iconUrl = json.optString("icon", null);
        info.cmsId = json.optString("cmsid", null);
        return info;
    }

    /** The channel of JSON text; null for empty or malformed text. */
    public static ChannelInfo deserialize(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public String serialize() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", id);
            json.putOpt("name", name);
            json.putOpt("title", title);
            json.putOpt("description", description);
            json.putOpt("icon", iconUrl);
            json.putOpt("cmsid", cmsId);
        } catch (JSONException e) {
            // keys are fixed
        }
        return json.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title to show; the name when there is no title. */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLogo() {
        return iconUrl;
    }

    /** The cms id as a number (0 when none), for type texts. */
    public int getCmsId() {
        return ContentTypes.idOf(cmsId);
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public boolean isCms() {
        return !TextUtils.isEmpty(cmsId);
    }
}
