/*
 * Parses the envelope of a feed reply (ret, msg, count, stime, ttl, reset, upack and the data
 * array) into one object whose articles are Article cards. FeedRequest checks result and reset,
 * then caches or merges the articles; getNextCursor reads the offset of the last article to find
 * where the next page starts.
 */
package com.cmcm.osvideo.sdk.cache.model;

import android.text.TextUtils;

import com.cmcm.osvideo.sdk.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article list response define.
 */
public class ArticleListResponse implements Serializable {
    /**
     * ret from the server; FeedRequest treats only 0 as success.
     */
    private int result;
    private String message;
    /**
     * Count as sent by the server, kept apart from articles.size(); FeedRequest's pull-new merge
     * checks this value.
     */
    private int count;
    private long serverTime;
    private int ttl;
    private int reset;
    private String upack;
    private List articles;

    /**
     * Build a ArticleListResponse class with json string.
     * @param jsonString  the json
     */
    public static ArticleListResponse fromJson(String jsonString) {
        // Stays null for a null or empty string and for any JSONException, including a malformed
        // body or a data element that is not an object; a partial result is never returned.
        ArticleListResponse articleListResponse = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                ArticleListResponse parsed = new ArticleListResponse();
                parsed.setResult(jsonObject.optInt("ret"));
                parsed.setMessage(jsonObject.optString("msg"));
                parsed.setCount(jsonObject.optInt("count"));
                parsed.setServerTime(jsonObject.optLong("stime"));
                parsed.setTtl(jsonObject.optInt("ttl"));
                parsed.setReset(jsonObject.optInt("reset"));
                parsed.setUpack(jsonObject.optString("upack"));

                JSONArray array = jsonObject.optJSONArray("data");
                // A missing data array becomes an empty list, so a response returned by fromJson
                // never has null articles.
                if (array == null) {
                    array = new JSONArray();
                }
                List articleList = new ArrayList(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject articleJsonObject = array.getJSONObject(i);
                    Article article = Article.fromJson(articleJsonObject);
                    // Article.fromJson can return null, and such an element is still added, which
                    // is why getNextCursor checks the last element for null.
                    articleList.add(article);
                }
                parsed.setArticles(articleList);
                articleListResponse = parsed;
            } catch (JSONException e) {
                Logger.error(ArticleListResponse.class.getSimpleName(), "Parse Exception", e);
            }
        }

        return articleListResponse;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getReset() {
        return reset;
    }

    public void setReset(int reset) {
        this.reset = reset;
    }

    public String getUpack() {
        return upack;
    }

    public void setUpack(String upack) {
        this.upack = upack;
    }

    public List getArticles() {
        return articles;
    }

    public void setArticles(List articles) {
        this.articles = articles;
    }

    /**
     * The offset of the last article as a number: where the next page starts. 0 when there is none or
     * it is not numeric.
     */
    public long getNextCursor() {
        // An empty or missing list, or a null last article, gives 0 without consulting FeedPage.
        if (articles == null || articles.isEmpty() || articles.get(articles.size() - 1) == null) {
            return 0;
        }
        return FeedPage.toCursor(((Article) articles.get(articles.size() - 1)).getOffset());
    }
}
