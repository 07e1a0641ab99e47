package com.cmcm.onews.model;

import org.json.JSONObject;

/**
 * The video of a news item: its url, length in seconds, play count and thumbnail, as the
 * "video" object of a server item.
 */
public class NewsVideo {
    public String url;
    public int duration;
    public long playCount;
    public String thumbnail;

    /** The video of a "video" object; null when there is none. */
    public static NewsVideo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NewsVideo video = new NewsVideo();
        video.url = json.optString("url");
        video.duration = json.optInt("duration");
        video.playCount = json.optLong("playcount");
        video.thumbnail = json.optString("thumbnail");
        return video;
    }
}
