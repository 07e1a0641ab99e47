/*
 * Parses a channel list reply into its envelope fields and a list of Channel objects, keeping only
 * channels whose ctype matches one fixed value. Unlike ArticleListResponse, fromJson lets a
 * JSONException from malformed JSON reach the caller. getNextCursor reads the last channel's
 * profile offset through Channel.getIcon.
 */
package com.cmcm.osvideo.sdk.cache.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel list response define.
 */
public class ChannelListResponse implements Serializable {
    private int count = 0;
    private int reset = 0;
    private int result = 0;
    private long serverTime = 0;
    private long ttl = 0;
    private String message = null;
    private String upack = null;
    private String extra = null;
    /**
     * Never null: it is created here and only appended to, since there is no setter.
     */
    private List channels = new ArrayList();

    /**
     * Build a ChannelListResponse class with json.
     *
     * @param jsonString json
     */
    public static ChannelListResponse fromJson(String jsonString) throws JSONException {
        // Only null is turned away; an empty string reaches the JSONObject constructor and throws.
        if (jsonString == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(jsonString);
        ChannelListResponse channelListResponse = new ChannelListResponse();

        channelListResponse.setCount(jsonObject.optInt("count"));
        channelListResponse.setReset(jsonObject.optInt("reset"));
        channelListResponse.setResult(jsonObject.optInt("ret"));
        channelListResponse.setServerTime(jsonObject.optLong("stime"));
        // A missing ttl falls back to 3600 instead of 0.
        channelListResponse.setTtl(jsonObject.optLong("ttl", 3600));
        channelListResponse.setUpack(jsonObject.optString("upack"));
        channelListResponse.setMessage(jsonObject.optString("msg"));

        JSONArray array = jsonObject.optJSONArray("data");
        if (array != null) {
            final long visualCtype = Long.decode("0x20000");
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for a non-object element, which aborts the whole parse.
                JSONObject channelJsonObject = array.getJSONObject(i);

                long ctype = 0;
                try {
                    // A missing ctype is "" and makes Long.decode throw, as does any non-numeric
                    // text; ctype then stays 0 and the channel is dropped. The match is numeric,
                    // so the same value written in decimal or with an upper-case hex prefix is
                    // also kept.
                    ctype = Long.decode(channelJsonObject.optString("ctype"));
                } catch (Throwable t) {
                    // format error, skip.
                }

                // only add visual ctype data
                if (visualCtype == ctype) {
                    Channel channel = Channel.fromJson(channelJsonObject);
                    if (channel != null) {
                        channelListResponse.channels.add(channel);
                    }
                }
            }
        }

        // A count of 0 or a missing count is replaced by the number of channels kept: three
        // matching channels give 3, while a sent count of 10 stays 10 whatever was kept.
        if (channelListResponse.getCount() == 0) {
            channelListResponse.setCount(channelListResponse.channels.size());
        }

        return channelListResponse;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public String getUpack() {
        return upack;
    }

    public void setUpack(String upack) {
        this.upack = upack;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public List getChannels() {
        return channels;
    }

    /**
     * The offset of the last channel as a number: where the next page starts. 0 when there is none or
     * it is not numeric.
     */
    public long getNextCursor() {
        if (channels.isEmpty()) {
            return 0;
        }
        return FeedPage.toCursor(((Channel) channels.get(channels.size() - 1)).getIcon());
    }
}
