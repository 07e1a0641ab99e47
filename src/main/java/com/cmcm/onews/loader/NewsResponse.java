/*
 * Turns the news server's JSON answer text into an object whose fields only the static parse
 * method fills; everything else is getters. parse keeps the raw text, reads ret, msg, upack and
 * total, then builds items and channels from their arrays, skipping entries that give no object.
 * Any failure leaves ret other than 0, so isSuccess is false and errorInfo tells why: null text, a
 * JSONException, or a nonzero ret from the server.
 */
package com.cmcm.onews.loader;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the news server:
 * {"ret":0, "msg":"", "upack":"..", "total":n, "news":[item...], "channels":[channel...]}.
 * ret 0 is success; the header fields (upack, total) come with every list answer.
 */
public class NewsResponse {
    /**
     * Starts at -1, so a response that parse never gave a ret to cannot count as a success.
     */
    private int ret = -1;
    private String msg;
    private String upack;
    private int total;
    private final List<NewsItem> newsList = new ArrayList<NewsItem>();
    private final List<ONewsChannel> channels = new ArrayList<ONewsChannel>();
    private String rawResult;
    private String errorInfo;

    /** The answer of a response text; an answer with ret -1 and errorInfo when it is no JSON. */
    public static NewsResponse parse(String text) {
        NewsResponse response = new NewsResponse();
        response.rawResult = text;
        if (text == null) {
            response.errorInfo = "no response";
            return response;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A missing or non-numeric ret becomes -1, which isSuccess treats as failure.
            response.ret = json.optInt("ret", -1);
            response.msg = json.optString("msg");
            // Null, not an empty string, when the answer has no upack.
            response.upack = json.optString("upack", null);
            response.total = json.optInt("total");
            JSONArray news = json.optJSONArray("news");
            for (int i = 0; news != null && i < news.length(); i++) {
                JSONObject item = news.optJSONObject(i);
                if (item != null) {
                    response.newsList.add(NewsItem.fromJson(item));
                }
            }
            JSONArray channels = json.optJSONArray("channels");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                ONewsChannel channel = ONewsChannel.fromJson(channels.optJSONObject(i));
                if (channel != null) {
                    response.channels.add(channel);
                }
            }
            // errorInfo is set only for a failing ret; a successful answer keeps it null.
            if (response.ret != 0) {
                response.errorInfo = "ret " + response.ret + " " + response.msg;
            }
        } catch (JSONException e) {
            // Forces -1 even if ret was already read, so a partly read answer never counts as a
            // success.
            response.ret = -1;
            response.errorInfo = e.toString();
        }
        return response;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    public String getUpack() {
        return upack;
    }

    /** How many items the whole list holds on the server. */
    public int getTotal() {
        return total;
    }

    public List<NewsItem> getNewsList() {
        return newsList;
    }

    public List<ONewsChannel> getChannels() {
        return channels;
    }

    public String getRawResult() {
        return rawResult;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
