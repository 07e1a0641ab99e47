/*
 * Parses one feed page into paging fields and a mixed item list, choosing Article, Digest or
 * FeedItem for each "data" entry by its decoded ctype. mergeItems puts newly fetched items at the
 * head of that list and drops cards whose content id is already present. getNextCursor turns the
 * last item's offset string into the number where the next page starts. The items list is shared
 * state: parse fills it, mergeItems prepends to it, and getItems returns the same list object.
 */
package com.cmcm.osvideo.sdk.cache.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedPage implements Serializable {

    /**
     * Copied from "count". parse replaces a value of 0 with the number of parsed items.
     */
    private int  count      = 0;

    private int  reset      = 0;
    /**
     * 获取status
     * 
     */
    private int  ret        = 0;
    /**
     * 获取server time
     * 
     */
    private long stime      = 0;

    /**
     * Defaults to 3600 when the response has no "ttl" key.
     */
    private long ttl        = 0;
    /**
     * 获取msg
     * 
     */

    private String msg            = null;
    /**
     * upack 打包字段
     */

    private String upack          = null;
    private String lastUpdateTime = null;

    /**
     * Holds Article, Digest and FeedItem objects, in "data" order after parse.
     */
    private List   items          = new ArrayList();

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

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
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

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Returns null only for a null response. Malformed JSON, or a "data" element that is not an
     * object, throws JSONException to the caller. An entry whose own parser returns null is left
     * out.
     */
    public static FeedPage parse(String response, String contentId, String fallback) throws JSONException {
        if (response == null) {
            return null;
        }

        JSONObject json = new JSONObject(response);
        FeedPage res = new FeedPage();

        // parse basic info
        res.setCount(json.optInt("count"));
        res.setReset(json.optInt("reset"));
        res.setRet(json.optInt("ret"));
        res.setStime(json.optLong("stime"));
        res.setTtl(json.optLong("ttl", 3600));
        res.setUpack(json.optString("upack"));
        res.setMsg(json.optString("msg"));
        res.setLastUpdateTime(json.optString("lastupdatetime"));

        // parse topic items
        JSONArray items = json.optJSONArray("data");
        if (items != null) {
            // Long.decode reads these hex strings as 32 for articles and 1 for digests.
            long ARTICLE_TYPE = Long.decode("0x20");
            long DIGEST_TYPE = Long.decode("0x01");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonItem = items.getJSONObject(i);
                long ctype = 0;
                try {
                    // A missing or non-numeric ctype leaves 0, so that entry is parsed as a
                    // FeedItem. "0x20" and "32" both decode to the article type.
                    ctype = Long.decode(jsonItem.optString("ctype"));
                } catch (Throwable t) {
                    // Ignored.
                }


                if (ARTICLE_TYPE == ctype) {
                    Article article = Article.fromJson(jsonItem);
                    if (article != null) {
                        article.setEnabled(true);
                        res.items.add(article);
                    }
                } else if (DIGEST_TYPE == ctype) {
                    Digest digest = Digest.fromJson(jsonItem);
                    if (digest != null) {
                        res.items.add(digest);
                    }
                } else {
                    FeedItem item = FeedItem.parse(jsonItem, contentId, fallback);
                    if (item != null) {
                        res.items.add(item);
                    }
                }
            }
        }

        // set count if not set
        if (res.getCount() == 0) {
            // So a page whose "count" is absent or 0 reports the size of the parsed list. For
            // example, 7 entries of which 2 failed gives 5.
            res.setCount(res.getItems().size());
        }

        return res;
    }

    /**
     * Returns false and changes nothing when items is null or empty, or when this page has no
     * list. Otherwise it returns true only when something was prepended.
     */
    public boolean mergeItems(List items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        if (this.items == null) {
            return false;
        }
        boolean result = false;
        if (this.items.isEmpty()) {
            // With an empty list the new items are taken as given, in their order and with no
            // duplicate check.
            this.items.addAll(0, items);
            result = true;
        } else {
            List updatedList = new ArrayList(10);
            // Walks the new items from last to first, so updatedList, and then the head of this
            // list after addAll, holds them in reverse input order: new [A, B] before old [C]
            // gives [B, A, C].
            for (int i = items.size() - 1; i >= 0; --i) {
                if (!(items.get(i) instanceof Card)) {
                    // Non-Card objects are kept without any duplicate check.
                    updatedList.add(items.get(i));
                } else {
                    int j = this.items.size() - 1;
                    while (j >= 0) {
                        if (!(this.items.get(j) instanceof Card)) {
                            j--;
                            continue;
                        }

                        // if find a match
                        final Card oldCard = (Card) this.items.get(j);
                        // Only existing Card entries are compared. New cards are not checked
                        // against each other, so two new cards with the same content id are both
                        // kept.
                        if (oldCard.getContentId().equals(((Card) items.get(i)).getContentId())) {
                            break;
                        } else {
                            j--;
                        }
                    }
                    // j below zero means no existing card matched, so the new card is kept.
                    if (j < 0) {
                        updatedList.add(items.get(i));
                    }
                }
            }
            this.items.addAll(0, updatedList);
            if (!updatedList.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The offset of the last item as a number: where the next page starts. 0 when there is none or
     * it is not numeric.
     */
    public long getNextCursor() {
        String offset = null;
        if (items != null && !items.isEmpty()) {
            Object last = items.get(items.size() - 1);
            if (last instanceof FeedItem) {
                offset = ((FeedItem) last).getDisplay();
            } else if (last instanceof Article) {
                offset = ((Article) last).getOffset();
            }
        }
        return toCursor(offset);
    }

    /**
     * Trims before parsing, so " 120 " gives 120. Null, empty or non-numeric text gives 0.
     */
    static long toCursor(String offset) {
        if (offset == null) {
            return 0;
        }
        try {
            return Long.parseLong(offset.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
