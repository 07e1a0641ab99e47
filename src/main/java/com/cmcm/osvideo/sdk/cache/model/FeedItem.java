/*
 * Turns one JSON feed entry into a FeedItem, the Card and Item object that FeedPage.parse builds
 * when an entry's ctype is neither the article nor the digest value. parse copies counts, links,
 * pin data and text through the setters, takes a video id from the original URL and an aspect
 * ratio from the thumbnail name, and returns the item only when "publisher_info" is an object.
 * Several JSON keys land in fields with other names, for example "contentid" in author and
 * "offset" in display, and the getters and Item methods read them back that way. Count texts go
 * through CountFormatter, and getTotalCount asks CommentLoader for the local comment count on
 * every call.
 */
package com.cmcm.osvideo.sdk.cache.model;

import android.text.TextUtils;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.cache.CommentLoader;
import com.cmcm.osvideo.sdk.Item;
import com.cmcm.osvideo.sdk.util.CountFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem implements Card, Item, Serializable {
    /**
     * 获取点击数
     * 
     */

    private int                     clickCount         = 0;

    /**
     * Filled on the first getClickCountText call and returned as is after that.
     */
    private String                  clickCountText;

    private int                     commentCount       = 0;

    private int                     displayCount       = 0;

    /**
     * 服务端返回的评论数 (commentcount)
     */

    private int                     shareCount         = 0;
    /**
     * 本地评论数
     */
    private int                     localCommentCount  = 0;

    /**
     * Taken from JSON "stick". isStick treats only the value 1 as pinned, while getStatus returns
     * the raw number.
     */
    private int                     stick              = 0;

    /**
     * Copied unchanged from JSON "stickttl" by parse, as stickLoc is from "stickloc".
     */
    private long                    stickTtl           = 0;

    /**
     * Set only through setViewType; parse leaves it at 0.
     */
    private int                     viewType;

    private int                     stickLoc           = 0;

    /**
     * 获取点赞数
     * 
     */

    private int                     likedCount         = 0;
    /**
     * 获取视频时长
     * 
     */
    private int                     duration           = 0;
    /**
     * 分享数 (sharecount)
     */

    private int                     likeCount          = 0;

    private int                     viewCount          = 0;

    /**
     * Holds the contentId argument given to parse, not the entry's JSON "contentid", which goes to
     * author. getSourceTag and getSubtitle return this field.
     */
    private String                  contentId;
    /**
     * getSubtitle uses this only when contentId is null.
     */
    private String                  contentIdFallback;
    /**
     * 内容类型标识 (ctype)
     */
    private String                  contentId2         = null;
    /**
     * 格式化的时间 (display)
     */

    private String                  ctype              = null;
    /**
     * 获取发布时间
     * 
     */

    private long                    pubTime            = 0;
    /**
     * 获取原始链接
     * 
     */

    private String                  originalUrl        = null;
    /**
     * YouTube 视频 id
     */

    private String                  cn                 = null;
    /**
     * 获取视频来源
     * 
     */

    private String                  source             = null;
    /**
     * 关键词
     */

    private List                    keywords           = new ArrayList();

    /**
     * 内容 id (contentid)
     */

    private String                  author             = null;
    /**
     * 作者
     */

    private String                  authorId           = null;
    /**
     * 获取标题
     * 
     */

    private String                  title              = null;
    /**
     * 获取视频链接
     * 
     */

    private String                  url                = null;

    private String                  tag                = null;
    /**
     * cpack 打包字段
     */

    private String                  cpack              = null;

    private String                  sourceTag          = null;
    /**
     * Holds the entry's JSON "cn" value. When it is empty, getOffsetTag falls back to the tail of
     * author.
     */
    private String                  offsetTag          = null;
    /**
     * 发布者对象
     */
    private Publisher               publisher          = null;
    /**
     * 视频图片
     */
    private String                  thumbnail          = null;

    /**
     * Stays -1 unless parse finds at least one "bodyvideos" element.
     */
    private float                   aspectRatio        = -1;

    /**
     * 偏移 (offset)
     */
    private String                  display            = null;

    /**
     * Starts as an empty list and is replaced only when the entry has a "categories" array.
     */
    private List                    categories         = new ArrayList();

    /**
     * Marked transient, so it is not serialized and a deserialized item starts unselected.
     */
    private transient boolean selected = false;
    // 最后更新时间
    private long                    lastUpdate         = 0;

    /**
     * Builds an item from one feed entry. contentId and fallback are labels supplied by the caller
     * and stored as given; they are not read from JSON. The result is null when "publisher_info"
     * is absent or is not an object, and everything set before that check is then dropped. The
     * result is also null when a JSONException is thrown, for example when the first "bodyvideos"
     * element is not an object.
     */
    public static FeedItem parse(JSONObject json, String contentId, String fallback) {
        try {
            FeedItem item = new FeedItem();
            // 获取点击数

            item.setClickCount(json.optInt("clickcount"));

            // 获取评论数
            item.setShareCount(json.optInt("commentcount"));

            // 获取点赞数和分享数
            item.setLikedCount(json.optInt("likecount"));
            // likedCount takes "likecount" and likeCount takes "sharecount". shareCount, set just
            // above, holds "commentcount", and getTotalCount adds the local comment count to it.
            item.setLikeCount(json.optInt("sharecount"));

            // 获取原始链接
            item.setOriginalUrl(json.optString("originalurl"));
            String originUrl = item.getOriginalUrl();
            // Set only when the URL has the checked prefix and contains "v=". It later selects the
            // fixed 1.78 aspect ratio instead of reading the thumbnail name.
            boolean isFingerUrl = false;
            // YouTube 链接取 v= 后面的视频 id
            if (null != originUrl && originUrl.startsWith("https://www.youtube.com")) {
                int index = originUrl.lastIndexOf("v=");
                if (index != -1) {
                    isFingerUrl = true;
                    // Everything after the last "v=" becomes cn, including any later query
                    // parameters: a URL ending in "watch?v=abc&t=5" gives "abc&t=5".
                    item.setCn(originUrl.substring(index + 2));
                }
            }

            // 获取contentid
            item.setAuthor(json.optString("contentid"));
            // 获取作者
            item.setAuthorId(json.optString("author"));
            // 获取标题
            item.setTitle(json.optString("title"));
            // 获取视频地址
            item.setUrl(json.optString("url"));

            // 置顶信息
            item.setStick(json.optInt("stick"));
            item.setStickTtl(json.optLong("stickttl"));
            item.setStickLoc(json.optInt("stickloc"));

            // getExtraPack returns this value unchanged.
            item.setCpack(json.optString("cpack"));
            // 获取内容类型标识
            item.setContentId2(json.optString("ctype"));
            // 获取格式化的时间
            item.setCtype(json.optString("display"));
            // 获取发布时间
            item.setPubTime(json.optLong("pubtime"));

            // 获取发布者信息
            Publisher publisher = Publisher.parse(json.optJSONObject("publisher_info"));
            if (publisher != null) { // 存在发布者信息才有效
                item.setPublisher(publisher);
                // offsetTag takes the JSON "cn" key, which is separate from the cn field filled
                // from the URL above.
                item.setOffsetTag(json.optString("cn"));
                // 获取视频来源
                item.setSource(json.optString("source"));
                // 获取offset
                item.setDisplay(json.optString("offset"));

                // 获取视频缩略图和时长
                JSONArray videos = json.optJSONArray("bodyvideos");
                // Only the first "bodyvideos" element is read. With none, thumbnail and duration
                // stay null and 0, and aspectRatio stays -1.
                if (videos != null && videos.length() > 0) {
                    item.setThumbnail(videos.getJSONObject(0).optString("thumbnail"));
                    item.setDuration(videos.getJSONObject(0).optInt("duration"));
                    if (isFingerUrl) {
                        // YouTube 视频使用固定宽高比
                        item.setAspectRatio(1.78f);
                    } else {
                        // Reads the width and height from the thumbnail file name; see
                        // computeAspectRatio.
                        computeAspectRatio(item);
                    }
                }

                // 获取categories
                JSONArray categories = json.optJSONArray("categories");
                if (categories != null) {
                    List cat = new ArrayList();
                    for (int i = 0; i < categories.length(); i++) {
                        // Each category is stored as getString returns it, and the new list
                        // replaces the default empty one.
                        cat.add(categories.getString(i));
                    }
                    item.setCategories(cat);
                }

                // 获取keywords
                JSONArray keywords = json.optJSONArray("keywords");
                if (keywords != null) {
                    List keywor = new ArrayList();
                    for (int i = 0; i < keywords.length(); i++) {
                        keywor.add(keywords.getString(i));
                    }
                    item.setKeywords(keywor);
                }
                item.setContentId(contentId);
                item.setContentIdFallback(fallback);

                // Stored in seconds since the epoch, not milliseconds.
                item.setLastUpdate(System.currentTimeMillis() / 1000);

                return item;
            }
        } catch (JSONException e) {
            if (SdkConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        // Reached both after a JSONException and when the publisher check fails.
        return null;
    }

    /**
     * 获取点击数
     * 
     */
    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * 获取点击数text
     * 
     */
    public String getClickCountText() {
        // The formatted text is built once and reused on later calls.
        if (clickCountText != null) {
            return clickCountText;
        } else {
            this.clickCountText = CountFormatter.format(getClickCount());
            return this.clickCountText;
        }
    }

    /**
     * 获取总评论数（服务端 + 本地）
     * 
     */
    public int getTotalCount() {
        // Recounts the local comments on each call and stores that number, then adds the server
        // "commentcount" held in shareCount. For example, 10 from the server and 2 local gives 12.
        this.localCommentCount = CommentLoader.countComment(this);
        return this.shareCount + this.localCommentCount;
    }

    /**
     * 获取总评论数text
     * 
     */
    public String getTotalCountText() {
        return CountFormatter.format(this.getTotalCount());
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Adds one when selectStatus is true, without changing likedCount: 41 with true formats 42,
     * and with false formats 41.
     */
    public String getLikeCountText(boolean selectStatus) {
        return CountFormatter.format(this.likedCount + (selectStatus ? 1 : 0));
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /**
     * Returns the author field, which parse fills from JSON "contentid". getItemId and the
     * duplicate check in FeedPage.mergeItems both go through this value.
     */
    @Override
    public String getContentId() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    /** The stick value of the item (1 when it is pinned to the top). */
    public int getStatus() {
        return stick;
    }

    public void setStickTtl(long stickTtl) {
        this.stickTtl = stickTtl;
    }

    public void setStickLoc(int stickLoc) {
        this.stickLoc = stickLoc;
    }

    public String getCpack() {
        return cpack;
    }

    public void setCpack(String cpack) {
        this.cpack = cpack;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getOffsetTag() {
        // Uses the JSON "cn" value when it is not empty. Otherwise it returns the last two
        // characters of author (the JSON "contentid") when author is longer than two, so "98765"
        // gives "65". In any other case it returns offsetTag as it is, which may be null or empty.
        if (!TextUtils.isEmpty(this.offsetTag)) {
            return this.offsetTag;
        } else if (this.author.length() > 2) {
            return this.author.substring(this.author.length() - 2);
        } else {
            return this.offsetTag;
        }
    }

    public void setOffsetTag(String offsetTag) {
        this.offsetTag = offsetTag;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List categories) {
        this.categories = categories;
    }

    public void setKeywords(List keywords) {
        this.keywords = keywords;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getContentId2() {
        return contentId2;
    }

    public void setContentId2(String contentId2) {
        this.contentId2 = contentId2;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /**
     * Returns the contentId argument given to parse, not the sourceTag field.
     */
    public String getSourceTag() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentIdFallback(String fallback) {
        this.contentIdFallback = fallback;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    // 接口实现
    @Override
    public String getItemId() {
        return getContentId();
    }

    @Override
    public String getItemType() {
        // contentId2 holds the JSON "ctype" string.
        return getContentId2();
    }

    @Override
    public String getDisplayText() {
        // getCtype holds the JSON "display" text, so that text is what this returns.
        return getCtype();
    }

    @Override
    public String getExtraPack() {
        return getCpack();
    }

    @Override
    public String getSubtitle() {
        // Falls back to contentIdFallback only when contentId is null; an empty contentId is still
        // returned.
        return contentId != null ? contentId : contentIdFallback;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return 1.78f;
    }

    // 从缩略图地址 ..._宽_高.ext 中计算宽高比，失败时使用默认值
    private static void computeAspectRatio(FeedItem item) {
        // For a thumbnail ending "img_640_360.jpg", pos is the second underscore and pos2 the
        // first, so width is "640", height is "360" and the ratio is about 1.78. Names with fewer
        // than two underscores, no dot after the last underscore, or non-numeric parts get 1.78.
        String url = item.getThumbnail();
        int pos = url.lastIndexOf('_');
        // When pos is -1 the start index is negative, so this also returns -1 and the check below
        // handles both cases.
        int pos2 = url.lastIndexOf('_', pos - 1);
        if (pos == -1 || pos2 == -1) {
            item.setAspectRatio(1.78f);
            return;
        }
        int posdot = url.lastIndexOf('.');
        if (posdot == -1 || posdot < pos) {
            item.setAspectRatio(1.78f);
            return;
        }

        String width = url.substring(pos2 + 1, pos);
        String height = url.substring(pos + 1, posdot);
        try {
            // The cast applies to the width before dividing, so this is float division, not
            // integer division.
            item.setAspectRatio((float) Integer.parseInt(width) / Integer.parseInt(height));
        } catch (Exception e) {
            item.setAspectRatio(1.78f);
        }
    }

    public int getVideoCount() {
        return 0;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public boolean isStick() {
        return stick == 1;
    }
}
