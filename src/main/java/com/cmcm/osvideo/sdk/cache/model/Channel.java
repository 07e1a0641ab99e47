/*
 * Builds one channel entry from JSON. Its identity and descriptive fields go into a Publisher
 * profile, and the nested items array is parsed into FeedItem objects. Through Item, the channel's
 * id is the profile id, and its type and display text are the ctype and display fields.
 */
package com.cmcm.osvideo.sdk.cache.model;

import com.cmcm.osvideo.sdk.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Channel define.
 */
public class Channel implements Item, Serializable {
    public Publisher profile;
    public int followingCount;
    public String ctype;
    public String display;
    /**
     * Holds FeedItem objects; entries that FeedItem.parse returns as null are left out.
     */
    public List items = new ArrayList();

    private transient boolean selected = false;

    /**
     * Fetch icon.
     *
     * @return icon offset
     */
    public String getIcon() {
        // Returns the profile's offset, not its icon field, and null when there is no profile;
        // ChannelListResponse.getNextCursor reads this value.
        return profile == null ? null : profile.getOffset();
    }

    /**
     * Build channel using a json object.
     *
     * @param jsonObject json
     */
    public static Channel fromJson(JSONObject jsonObject) {
        // A null object gives null; missing keys give "", 0 or false from the opt getters.
        if (jsonObject == null) {
            return null;
        }

        Channel channel = new Channel();
        Publisher channelProfile = new Publisher();
        channelProfile.setId(jsonObject.optString("contentid"));
        channelProfile.setName(jsonObject.optString("name"));
        channelProfile.setIcon(jsonObject.optString("icon"));
        channelProfile.setDesc(jsonObject.optString("desc"));
        channelProfile.setOffset(jsonObject.optString("offset"));
        channelProfile.setFollowed(jsonObject.optBoolean("followed"));
        channel.profile = channelProfile;
        channel.followingCount = jsonObject.optInt("following_count");
        channel.ctype = jsonObject.optString("ctype");
        channel.display = jsonObject.optString("display");

        JSONArray array = jsonObject.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject yields null for a non-object element, which is passed on to
                // FeedItem.parse as is.
                FeedItem feedItem = FeedItem.parse(array.optJSONObject(i), null, null);
                if (feedItem != null) {
                    channel.items.add(feedItem);
                }
            }
        }

        return channel;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getItemId() {
        return profile != null ? profile.getId() : null;
    }

    @Override
    public String getItemType() {
        return ctype;
    }

    @Override
    public String getDisplayText() {
        return display;
    }

    @Override
    public String getExtraPack() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
