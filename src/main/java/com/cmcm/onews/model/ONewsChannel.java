package com.cmcm.onews.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.util.BackgroundTask;

import org.json.JSONObject;

/**
 * A channel of news the reader can open and follow: its id, name, category, title, icon and,
 * for an editor-made channel, its cms id. Following is kept in NewsStorage and sent to the news
 * server.
 */
public class ONewsChannel implements Parcelable {
    private String channelId;
    private String name;
    private byte category;
    private String title;
    private String icon;
    private String cmsId;

    public ONewsChannel() {
    }

    public ONewsChannel(String channelId, String name, byte category, String title, String icon) {
        this.channelId = channelId;
        this.name = name;
        this.category = category;
        this.title = title;
        this.icon = icon;
    }

    /** A channel of the server's "channels" array. */
    public static ONewsChannel fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ONewsChannel channel = new ONewsChannel(json.optString("id", null), json.optString("name", null),
                (byte) json.optInt("category", ONewsScenario.CATEGORY_FOLLOWED), json.optString("title", null),
                json.optString("icon", null));
        channel.cmsId = json.optString("cmsid", null);
        return channel;
    }

    // ---------------------------------------------------------------- following

    /** Follows the channel: stored at once, then told to the server off the main thread. */
    public static void subscribe(ONewsChannel channel) {
        setSubscribed(channel, true);
    }

    public static void unsubscribe(ONewsChannel channel) {
        setSubscribed(channel, false);
    }

    private static void setSubscribed(final ONewsChannel channel, final boolean subscribed) {
        if (channel == null || TextUtils.isEmpty(channel.getChannelId())) {
            return;
        }
        NewsStorage.getInstance().setSubscribed(channel, subscribed);
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                NewsServer.subscribe(channel.getChannelId(), subscribed);
            }
        });
    }

    public static boolean isSubscribed(ONewsChannel channel) {
        return channel != null && isSubscribed(channel.getChannelId());
    }

    public static boolean isSubscribed(String channelId) {
        return NewsStorage.getInstance().isSubscribed(channelId);
    }

    /** Whether the channel whose list has the given scenario key is followed. */
    public static boolean isScenarioSubscribed(String scenarioKey) {
        if (TextUtils.isEmpty(scenarioKey)) {
            return false;
        }
        return isSubscribed(ONewsScenario.fromString(scenarioKey).getChannelId());
    }

    // ---------------------------------------------------------------- fields

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** The id of the known channel with that name; null when none is known. */
    public String getChannelIdByName(String channelName) {
        ONewsChannel known = NewsStorage.getInstance().findChannelByName(channelName);
        return known == null ? null : known.getChannelId();
    }

    public String getName() {
        return name;
    }

    /** The name; looked up among the known channels when only the id is set. */
    public String getChannelName() {
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(channelId)) {
            ONewsChannel known = NewsStorage.getInstance().findChannel(channelId);
            if (known != null) {
                name = known.getName();
            }
        }
        return name;
    }

    public byte getCategory() {
        return category;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public String getIcon() {
        return icon;
    }

    /** The list of this channel. */
    public ONewsScenario getScenario() {
        return ONewsScenario.channelScenario(channelId, category);
    }

    /** The cms part of the channel; null for a channel that is not editor-made. */
    public ChannelInfo getCmsInfo() {
        if (TextUtils.isEmpty(cmsId)) {
            return null;
        }
        ChannelInfo info = new ChannelInfo();
        info.setId(channelId);
        info.setName(name);
        info.setTitle(title);
        info.setIconUrl(icon);
        info.setCmsId(cmsId);
        return info;
    }

    // ---------------------------------------------------------------- Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(name);
        dest.writeByte(category);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(cmsId);
    }

    public static final Creator<ONewsChannel> CREATOR = new Creator<ONewsChannel>() {
        @Override
        public ONewsChannel createFromParcel(Parcel source) {
            ONewsChannel channel = new ONewsChannel(source.readString(), source.readString(), source.readByte(),
                    source.readString(), source.readString());
            channel.cmsId = source.readString();
            return channel;
        }

        @Override
        public ONewsChannel[] newArray(int size) {
            return new ONewsChannel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ONewsChannel)) {
            return false;
        }
        String other = ((ONewsChannel) o).channelId;
        return channelId == null ? other == null : channelId.equals(other);
    }

    @Override
    public int hashCode() {
        return channelId == null ? 0 : channelId.hashCode();
    }
}
