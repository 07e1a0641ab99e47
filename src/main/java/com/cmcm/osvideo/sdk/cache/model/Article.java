/*
 * Holds one feed card parsed from a JSON object and exposes it through the Card and Item
 * interfaces. fromJson copies each field with org.json's opt getters, gathers the image list and
 * stamps the local fetch time. The Item methods map onto these fields: getItemId is the content
 * id, getItemType the ctype, getDisplayText the display string and getExtraPack the card pack. The
 * selection flag is transient and is lost when an article is serialized, while the other fields
 * travel with it.
 */
package com.cmcm.osvideo.sdk.cache.model;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article define.
 */
public class Article implements Card, Item, Serializable {
    private String contentId, ctype, title;
    private long publishTime;
    private String display, action;
    private int stick = 0; // 是否置顶卡片
    private long stickTtl;
    private int stickLocation = 0;  // 置顶卡片的位置
    private String cardPack = null;
    private String titleBackground = null;  // 卡片的标题底栏
    private String borderImage = null; // 卡片的边框
    private String tag = null; // 卡片的标签
    private String clickType = null; // 卡片的点击类型
    private String clickParam = null; // 卡片的点击参数
    private String offset = null;
    private String displayTitle = null; // 卡片的展示标题
    private String flag = null;
    private String summary = null;
    private String url = null;
    private long fetchTime = 0; //抓取本地的时间戳 单位：秒
    /**
     * Raw list holding the image entries as Strings; fromJson appends to this instance rather than
     * replacing it.
     */
    private List images = new ArrayList();
    private int itemCount = 0;
    /**
     * transient, so Java serialization skips it and a deserialized article reads as unselected.
     */
    private transient boolean selected = false;
    private boolean enabled = false;

    /**
     * Build a Article class with json.
     */
    public static Article fromJson(JSONObject jsonObject) {
        // opt getters return "" for a missing string and 0 for a missing number, so a parsed
        // article has empty strings where the null initializers above would otherwise remain.
        try {
            Article article = new Article();

            article.setContentId(jsonObject.optString("contentid"));
            article.setCtype(jsonObject.optString("ctype"));
            article.setTitle(jsonObject.optString("title"));
            article.setPublishTime(jsonObject.optLong("pubtime"));
            article.setDisplay(jsonObject.optString("display"));
            article.setAction(jsonObject.optString("action"));
            article.setStick(jsonObject.optInt("stick"));
            article.setStickTtl(jsonObject.optLong("stickttl"));
            article.setStickLocation(jsonObject.optInt("stickloc"));
            article.setCardPack(jsonObject.optString("cpack"));
            article.setTitleBackground(jsonObject.optString("titlebg"));
            article.setBorderImage(jsonObject.optString("borderimg"));
            article.setTag(jsonObject.optString("tag"));
            article.setClickType(jsonObject.optString("clicktype"));
            article.setClickParam(jsonObject.optString("clickparam"));
            article.setOffset(jsonObject.optString("offset"));
            article.setDisplayTitle(jsonObject.optString("dtitle"));
            article.setFlag(jsonObject.optString("flag"));
            article.setSummary(jsonObject.optString("summary"));
            article.setUrl(jsonObject.optString("url"));
            article.setItemCount(jsonObject.optInt("items_cnt"));

            // Only getString in this loop can throw JSONException; if it does, the whole article
            // is discarded and null is returned rather than a partly filled one.
            JSONArray imgArray = jsonObject.optJSONArray("images");
            if (imgArray != null) {
                List imgList = article.getImages();
                for (int i = 0; i < imgArray.length(); i++) {
                    imgList.add(imgArray.getString(i));
                }
            }

            // Device clock in whole seconds, truncated: 12,345 ms gives 12.
            article.setFetchTime(System.currentTimeMillis() / 1000);

            return article;
        } catch (JSONException e) {
            if (SdkConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        return null;

    }

    /**
     * set whether enable.
     *
     * @param enabled whether enable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    public void setStickTtl(long stickTtl) {
        this.stickTtl = stickTtl;
    }

    public void setStickLocation(int stickLocation) {
        this.stickLocation = stickLocation;
    }

    public String getCardPack() {
        return this.cardPack;
    }

    public void setCardPack(String cardPack) {
        this.cardPack = cardPack;
    }

    public void setTitleBackground(String titleBackground) {
        this.titleBackground = titleBackground;
    }

    public List getImages() {
        // Returns the live list, so changes made by a caller show up in this article.
        return images;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBorderImage(String borderImage) {
        this.borderImage = borderImage;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public void setClickParam(String clickParam) {
        this.clickParam = clickParam;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    @Override
    public boolean isStick() {
        // Only a stick value of exactly 1 counts; 0, 2 or a missing key give false.
        return stick == 1;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Item identity is the content id, so two articles with the same contentid share one item id.
     */
    @Override
    public String getItemId() {
        return getContentId();
    }

    @Override
    public String getItemType() {
        return getCtype();
    }

    @Override
    public String getDisplayText() {
        return getDisplay();
    }

    @Override
    public String getExtraPack() {
        return getCardPack();
    }

    @Override
    public String getSubtitle() {
        // Articles carry no subtitle, so Item callers always get null here.
        return null;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getItemCount() {
        return itemCount;
    }
}
