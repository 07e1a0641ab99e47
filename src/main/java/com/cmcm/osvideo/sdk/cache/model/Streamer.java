/*
 * Holds one streamer record parsed from a JSON object with short keys such as cid, cn, st, mst and
 * rid, covering channel, room, profile and like state. Unlike the other models here it does not
 * implement Serializable.
 */
package com.cmcm.osvideo.sdk.cache.model;

import org.json.JSONObject;

public class Streamer {
    private String channelId;
    private String channelName;
    private long startTime;
    private long modifiedStartTime;
    private String openId;
    private String roomId;
    private String avatarUrl;
    private String nickname;
    private int likeCount;
    /**
     * Kept as a boolean, although the JSON sends an int flag.
     */
    private boolean haveLiked;
    /**
     * Starts at 0 and is not set by fromJson.
     */
    private int pendingLikes = 0;

    public static Streamer fromJson(JSONObject jsonObject) {
        // A null object gives null; missing string keys become "" and missing numbers become 0.
        if (jsonObject == null) {
            return null;
        }

        Streamer streamer = new Streamer();
        streamer.setChannelId(jsonObject.optString("cid"));
        streamer.setChannelName(jsonObject.optString("cn"));
        streamer.setStartTime(jsonObject.optLong("st"));
        // st and mst are stored as two separate longs; only the modified one has a getter.
        streamer.setModifiedStartTime(jsonObject.optLong("mst"));
        streamer.setOpenId(jsonObject.optString("openid"));
        streamer.setRoomId(jsonObject.optString("rid"));
        streamer.setAvatarUrl(jsonObject.optString("avatar"));
        streamer.setNickname(jsonObject.optString("nickname"));
        streamer.setLikeCount(jsonObject.optInt("like_count"));
        boolean haveLike = false;
        // Only have_liked equal to 1 counts: 1 gives true, while 0, 2 or a missing key give false.
        if (jsonObject.optInt("have_liked", 0) == 1) {
            haveLike = true;
        }
        streamer.setHaveLiked(haveLike);
        return streamer;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getModifiedStartTime() {
        return modifiedStartTime;
    }

    public void setModifiedStartTime(long modifiedStartTime) {
        this.modifiedStartTime = modifiedStartTime;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(boolean haveLiked) {
        this.haveLiked = haveLiked;
    }
}
