/*
 * Holds one news item and carries it between three forms: the server's JSON, ContentValues, and
 * JSON again. fromJson flattens a JSON object into ContentValues, reading integer columns as
 * numbers and everything else as text, so nested arrays and objects become their JSON text;
 * readValues then fills every field from those values. toContentValues goes the other way, and
 * toJson builds on it, parsing list and object columns back into nested JSON. Images, thumbnails
 * and topic ids live as string lists, while channel, publisher, video, reason, cells, teams and
 * sub-items stay as raw text that getters parse on demand. Cells, teams and sub-items are cached
 * after the first parse, and readValues clears those caches. Equality and hash rest on the content
 * id alone.
 */
package com.cmcm.onews.model;

import android.content.ContentValues;
import android.text.Html;
import android.text.TextUtils;

import com.cmcm.onews.model.cricket.NewsCell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One news item as the news server sends it. The same field names serve as the JSON keys of the
 * server answer, the ContentValues keys of the extras passed between screens, and the columns of
 * the news table in NewsStorage, so an item survives each of these round trips unchanged.
 * List and object fields are kept as JSON text in ContentValues.
 */
public class NewsItem {

    public static final String CONTENT_ID = "contentid";
    public static final String TITLE = "title";
    public static final String SUMMARY = "summary";
    public static final String CONTENT = "content";
    public static final String URL = "url";
    public static final String ORIGINAL_URL = "originalurl";
    public static final String SOURCE = "source";
    public static final String PUBTIME = "pubtime";
    public static final String TIMESTAMP = "timestamp";
    public static final String DISPLAY = "display";
    public static final String CTYPE = "ctype";
    public static final String CATEGORY = "category";
    public static final String SEQ = "seq";
    public static final String IMAGES = "images";
    public static final String THUMBNAILS = "thumbnails";
    public static final String LARGE_IMAGE = "largeimage";
    public static final String ACTION = "action";
    public static final String CHANNEL_INFO = "channelinfo";
    public static final String PUBLISHER = "publisher";
    public static final String MATCHES = "matches";
    public static final String UP_COUNT = "upcount";
    public static final String DOWN_COUNT = "downcount";
    public static final String LIKE_STATE = "likestate";
    public static final String HAS_UPDOWN = "hasupdown";
    public static final String COMMENT_COUNT = "commentcount";
    public static final String READ_STATE = "readstate";
    public static final String CLICK_COUNT = "clickcount";
    public static final String SHOW_COUNT = "showcount";
    public static final String ORDER = "ord";
    /**
     * Read back into the boolean pinned: any nonzero number counts as pinned, and toContentValues
     * writes 1 or 0.
     */
    public static final String STICK = "stick";
    public static final String TOPIC_IDS = "topicids";
    public static final String TOPIC_NAME = "topicname";
    public static final String CELLS = "cells";
    public static final String TEAMS = "teams";
    public static final String TAG_NAME = "tagname";
    public static final String TAG_TYPE = "tagtype";
    public static final String VIDEO = "video";
    public static final String REASON = "reason";
    /**
     * The server's report pack; the item keeps it in the field reportTag, not in a field named
     * after the key.
     */
    public static final String CPACK = "cpack";
    public static final String REPORT_CATEGORY = "reportcategory";
    public static final String TRACE_ID = "traceid";
    public static final String FROM = "fromcode";
    public static final String FROM_SOURCE = "fromsource";
    public static final String LINK_TYPE = "linktype";
    public static final String ADJUST = "adjust";
    public static final String SUB_ITEMS = "subitems";
    public static final String PLAY_TIME = "playtime";

    /** Columns that hold whole numbers; every other column holds text. */
    public static final String[] INTEGER_COLUMNS = {
            SEQ, COMMENT_COUNT, READ_STATE, CLICK_COUNT, SHOW_COUNT, ORDER, STICK, FROM, FROM_SOURCE,
            PLAY_TIME
    };

    /** Every column of an item, in table order. */
    public static final String[] COLUMNS = {
            CONTENT_ID, TITLE, SUMMARY, CONTENT, URL, ORIGINAL_URL, SOURCE, PUBTIME, TIMESTAMP,
            DISPLAY, CTYPE, CATEGORY, SEQ, IMAGES, THUMBNAILS, LARGE_IMAGE, ACTION, CHANNEL_INFO,
            PUBLISHER, MATCHES, UP_COUNT, DOWN_COUNT, LIKE_STATE, HAS_UPDOWN, COMMENT_COUNT,
            READ_STATE, CLICK_COUNT, SHOW_COUNT, ORDER, STICK, TOPIC_IDS, TOPIC_NAME, CELLS, TEAMS,
            TAG_NAME, TAG_TYPE, VIDEO, REASON, CPACK, REPORT_CATEGORY, TRACE_ID, FROM, FROM_SOURCE,
            LINK_TYPE, ADJUST, SUB_ITEMS, PLAY_TIME
    };

    /** Why an item was recommended, as the server words it. */
    public static class ReasonInfo {
        /**
         * Either the "text" member of a JSON reason or, when the reason text is not a JSON object,
         * the whole text (see getReasonInfo).
         */
        private final String text;

        public ReasonInfo(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private String contentId;
    private String title;
    private String summary;
    private String content;
    private String url;
    private String originalUrl;
    private String source;
    private String pubTime;
    private String timestamp;
    private String display;
    private String contentType;
    private String category;
    private int seq;
    /**
     * readValues replaces this list with stringList's result, so after any read it is a list,
     * empty when the key was missing.
     */
    private ArrayList<String> images = new ArrayList<String>();
    private ArrayList<String> thumbnails = new ArrayList<String>();
    private String largeImage;
    private String action;
    /**
     * Raw JSON text; getChannelInfo parses it on each call.
     */
    private String channelInfo;
    private String publisher;
    private String matches;
    /**
     * Vote counts are kept as text; the getters give "0" when the text is null or empty.
     */
    private String upCount;
    private String downCount;
    private String likeState;
    private String hasUpDown;
    private int commentCount;
    private int readState;
    private int clickCount;
    private int showCount;
    private int order;
    private boolean pinned;
    private ArrayList<String> topicIds = new ArrayList<String>();
    private String topicName;
    private String cells;
    private String teams;
    private String tagName;
    private String tagType;
    /**
     * Raw JSON text of the video; getVideoInfo and getCmVideo parse it anew on each call.
     */
    private String video;
    private String reason;
    /**
     * Stored and read under the CPACK key.
     */
    private String reportTag;
    private String reportCategory;
    private String traceId;
    private int from;
    private int fromSource;
    private String linkType;
    private String adjust;
    private String subItems;
    /**
     * The only column read with getAsLong, so it keeps values beyond the int range that the other
     * number columns would narrow.
     */
    private long playTime;

    // kept only in memory
    private NewsItem parent;
    private int index;
    /**
     * When set, getReportData adds its flag under "source".
     */
    private ReportSource reportSource;
    /**
     * Parsed form of cells, built by getCells on first use; readValues sets it back to null so new
     * text is parsed again.
     */
    private List cellList;
    private List teamList;
    private List<NewsItem> subItemList;

    public NewsItem() {
    }

    // ---------------------------------------------------------------- JSON

    /** An item from the JSON text of one server item; null when the text is not a JSON object. */
    public static NewsItem parse(String raw) {
        // Null or empty text gives null here, where deserialize gives an empty item.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            // Text that is valid JSON but not an object, e.g. an array, throws in the JSONObject
            // constructor and so also gives null.
            return fromJson(new JSONObject(raw));
        } catch (JSONException e) {
            return null;
        }
    }

    /** An item from one object of the server's "news" array. */
    public static NewsItem fromJson(JSONObject json) {
        NewsItem item = new NewsItem();
        // A null object gives an empty item rather than null; getSubItems relies on this for array
        // members that are not objects.
        if (json == null) {
            return item;
        }
        ContentValues values = new ContentValues();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // JSON null members are skipped, so the field stays null or 0 instead of taking the
            // text "null".
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            if (isIntegerColumn(key)) {
                // Integer columns go through optLong, so a number sent as text, e.g. "12", is read
                // as 12, and a value that is not a number becomes 0.
                values.put(key, json.optLong(key));
            } else {
                // Every other value is stored as its text: an images array ["a","b"] becomes the
                // text ["a","b"], which stringList parses back into a list; a number in a text
                // column becomes its decimal text.
                values.put(key, String.valueOf(value));
            }
        }
        // Keys that are not item columns are dropped here, since readValues reads only the named
        // columns.
        item.readValues(values);
        return item;
    }

    /** The item as a JSON object with the server's keys. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Built from toContentValues, so number columns are always present (0 when unset) and null
        // text fields are absent and therefore left out of the JSON.
        ContentValues values = toContentValues();
        try {
            for (String key : COLUMNS) {
                Object value = values.get(key);
                if (value == null) {
                    continue;
                }
                // List and object columns are turned back into nested JSON so the result matches
                // the server's shape; text starting with "[" is parsed as an array, any other as
                // an object, and text that parses as neither is put as plain text.
                if (isListColumn(key) || isObjectColumn(key)) {
                    String text = (String) value;
                    Object parsed = text.startsWith("[") ? array(text) : object(text);
                    json.put(key, parsed != null ? parsed : text);
                } else {
                    json.put(key, value);
                }
            }
        } catch (JSONException e) {
            // a list or object field that is not JSON is kept as plain text
        }
        return json;
    }

    /** The JSON text of this item. */
    public String getRaw() {
        // Not the text the server sent: it is rebuilt from the fields, so unknown keys are gone
        // and number columns appear even when the server omitted them.
        return toJson().toString();
    }

    public String serialize() {
        return getRaw();
    }

    public static NewsItem deserialize(String text) {
        // Never null: unreadable text gives an empty item.
        NewsItem item = parse(text);
        return item == null ? new NewsItem() : item;
    }

    // ---------------------------------------------------------------- ContentValues

    public static NewsItem fromContentValues(ContentValues values) {
        // A null map gives null, unlike fromJson, which gives an empty item for a null object.
        if (values == null) {
            return null;
        }
        NewsItem item = new NewsItem();
        item.readValues(values);
        return item;
    }

    public static NewsItem fromValues(ContentValues values) {
        return fromContentValues(values);
    }

    public ContentValues toContentValues() {
        // Text fields are written only when non-null, while every number column is always written;
        // reading the map back with readValues gives the same fields.
        ContentValues v = new ContentValues();
        putText(v, CONTENT_ID, contentId);
        putText(v, TITLE, title);
        putText(v, SUMMARY, summary);
        putText(v, CONTENT, content);
        putText(v, URL, url);
        putText(v, ORIGINAL_URL, originalUrl);
        putText(v, SOURCE, source);
        putText(v, PUBTIME, pubTime);
        putText(v, TIMESTAMP, timestamp);
        putText(v, DISPLAY, display);
        putText(v, CTYPE, contentType);
        putText(v, CATEGORY, category);
        v.put(SEQ, seq);
        // An empty list is left out rather than written as "[]"; either way readValues gives an
        // empty list.
        putText(v, IMAGES, images.isEmpty() ? null : new JSONArray(images).toString());
        putText(v, THUMBNAILS, thumbnails.isEmpty() ? null : new JSONArray(thumbnails).toString());
        putText(v, LARGE_IMAGE, largeImage);
        putText(v, ACTION, action);
        putText(v, CHANNEL_INFO, channelInfo);
        putText(v, PUBLISHER, publisher);
        putText(v, MATCHES, matches);
        putText(v, UP_COUNT, upCount);
        putText(v, DOWN_COUNT, downCount);
        putText(v, LIKE_STATE, likeState);
        putText(v, HAS_UPDOWN, hasUpDown);
        v.put(COMMENT_COUNT, commentCount);
        v.put(READ_STATE, readState);
        v.put(CLICK_COUNT, clickCount);
        v.put(SHOW_COUNT, showCount);
        v.put(ORDER, order);
        // Written as 1 or 0, so a pinned item read back through intOf stays pinned.
        v.put(STICK, pinned ? 1 : 0);
        putText(v, TOPIC_IDS, topicIds.isEmpty() ? null : new JSONArray(topicIds).toString());
        putText(v, TOPIC_NAME, topicName);
        putText(v, CELLS, cells);
        putText(v, TEAMS, teams);
        putText(v, TAG_NAME, tagName);
        putText(v, TAG_TYPE, tagType);
        putText(v, VIDEO, video);
        putText(v, REASON, reason);
        putText(v, CPACK, reportTag);
        putText(v, REPORT_CATEGORY, reportCategory);
        putText(v, TRACE_ID, traceId);
        v.put(FROM, from);
        v.put(FROM_SOURCE, fromSource);
        putText(v, LINK_TYPE, linkType);
        putText(v, ADJUST, adjust);
        putText(v, SUB_ITEMS, subItems);
        // Stored as a long; readValues reads it with getAsLong so large play times survive the
        // round trip.
        v.put(PLAY_TIME, playTime);
        return v;
    }

    /** The extras form that screens pass to each other under ":news". */
    public ContentValues toExtra() {
        // Returns a new map built by toContentValues, so changing it does not change the item.
        return toContentValues();
    }

    public ContentValues toParcelable() {
        return toContentValues();
    }

    public ContentValues toBundle() {
        return toContentValues();
    }

    private void readValues(ContentValues v) {
        // Every field is overwritten: a missing key gives null for text and 0 for numbers, so this
        // resets the item rather than merging into it.
        contentId = v.getAsString(CONTENT_ID);
        title = v.getAsString(TITLE);
        summary = v.getAsString(SUMMARY);
        content = v.getAsString(CONTENT);
        url = v.getAsString(URL);
        originalUrl = v.getAsString(ORIGINAL_URL);
        source = v.getAsString(SOURCE);
        pubTime = v.getAsString(PUBTIME);
        timestamp = v.getAsString(TIMESTAMP);
        display = v.getAsString(DISPLAY);
        contentType = v.getAsString(CTYPE);
        category = v.getAsString(CATEGORY);
        seq = intOf(v, SEQ);
        images = stringList(v.getAsString(IMAGES));
        thumbnails = stringList(v.getAsString(THUMBNAILS));
        largeImage = v.getAsString(LARGE_IMAGE);
        action = v.getAsString(ACTION);
        channelInfo = v.getAsString(CHANNEL_INFO);
        publisher = v.getAsString(PUBLISHER);
        matches = v.getAsString(MATCHES);
        upCount = v.getAsString(UP_COUNT);
        downCount = v.getAsString(DOWN_COUNT);
        likeState = v.getAsString(LIKE_STATE);
        hasUpDown = v.getAsString(HAS_UPDOWN);
        commentCount = intOf(v, COMMENT_COUNT);
        readState = intOf(v, READ_STATE);
        clickCount = intOf(v, CLICK_COUNT);
        showCount = intOf(v, SHOW_COUNT);
        order = intOf(v, ORDER);
        pinned = intOf(v, STICK) != 0;
        topicIds = stringList(v.getAsString(TOPIC_IDS));
        topicName = v.getAsString(TOPIC_NAME);
        cells = v.getAsString(CELLS);
        teams = v.getAsString(TEAMS);
        tagName = v.getAsString(TAG_NAME);
        tagType = v.getAsString(TAG_TYPE);
        video = v.getAsString(VIDEO);
        reason = v.getAsString(REASON);
        reportTag = v.getAsString(CPACK);
        reportCategory = v.getAsString(REPORT_CATEGORY);
        traceId = v.getAsString(TRACE_ID);
        from = intOf(v, FROM);
        fromSource = intOf(v, FROM_SOURCE);
        linkType = v.getAsString(LINK_TYPE);
        adjust = v.getAsString(ADJUST);
        subItems = v.getAsString(SUB_ITEMS);
        Long play = v.getAsLong(PLAY_TIME);
        // A missing play time reads as 0.
        playTime = play == null ? 0 : play;
        // Clears the parsed caches so the next getCells, getTeams or getSubItems parses the text
        // just read.
        cellList = null;
        teamList = null;
        subItemList = null;
    }

    /**
     * Linear scan over the short INTEGER_COLUMNS array; fromJson calls it once per JSON key.
     */
    static boolean isIntegerColumn(String key) {
        for (String column : INTEGER_COLUMNS) {
            if (column.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Columns whose text is a JSON array; toJson nests them as arrays. Cells, teams and sub-items
     * are among them even though the item keeps them only as text.
     */
    private static boolean isListColumn(String key) {
        return IMAGES.equals(key) || THUMBNAILS.equals(key) || TOPIC_IDS.equals(key)
                || CELLS.equals(key) || TEAMS.equals(key) || SUB_ITEMS.equals(key);
    }

    /**
     * Columns whose text is a JSON object; toJson nests them as objects when the text parses as
     * one.
     */
    private static boolean isObjectColumn(String key) {
        return CHANNEL_INFO.equals(key) || PUBLISHER.equals(key) || VIDEO.equals(key)
                || REASON.equals(key);
    }

    /**
     * A null value is left out rather than stored, so the key is absent; readValues reads an
     * absent key as null anyway.
     */
    private static void putText(ContentValues v, String key, String value) {
        if (value != null) {
            v.put(key, value);
        }
    }

    /**
     * A missing key gives 0. A Long stored by fromJson is narrowed by getAsInteger, so a value
     * beyond the int range wraps: 4294967297 reads as 1.
     */
    private static int intOf(ContentValues v, String key) {
        try {
            Integer value = v.getAsInteger(key);
            return value == null ? 0 : value;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Empty text gives an empty list. Array members that are empty strings are dropped, so
     * ["a","","b"] gives [a, b]. Text that is not a JSON array is taken as a one-element list: a
     * bare url gives a list holding that url.
     */
    private static ArrayList<String> stringList(String json) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        } catch (JSONException e) {
            // a single value stands for a one-element list
            list.add(json);
        }
        return list;
    }

    /**
     * Null for empty text or text that is not a JSON object; callers read null as the item having
     * no such part.
     */
    private static JSONObject object(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- ids

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getId() {
        return contentId;
    }

    public void setId(String id) {
        this.contentId = id;
    }

    public String getNewsId() {
        return contentId;
    }

    public String getItemId() {
        return contentId;
    }

    public String getDocId() {
        return contentId;
    }

    // ---------------------------------------------------------------- text

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return summary;
    }

    public void setDescription(String description) {
        this.summary = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The article text the item carries with it, readable without a network: its content as plain
     * text, empty when the item holds no body (a list item before its detail is loaded).
     */
    public String getOfflineText() {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Html.fromHtml drops the tags and trim removes the line breaks it adds around blocks, so
        // "<p>Hi</p>" gives "Hi".
        return Html.fromHtml(content).toString().trim();
    }

    /** The page to show: the original url when the item has no page of its own. */
    public String getUrl() {
        // An empty url counts as missing, so the original url is returned, which may itself be
        // null.
        return TextUtils.isEmpty(url) ? originalUrl : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return source;
    }

    public void setSourceName(String sourceName) {
        this.source = sourceName;
    }

    /** Publish time in seconds since the epoch, as text. */
    public String getPubTime() {
        return pubTime;
    }

    /** Publish time in seconds since the epoch; 0 when unknown. */
    public long getPublishTime() {
        try {
            // The text is trimmed before parsing, so " 1500000000" reads as 1500000000; text that
            // is not a number gives 0.
            return TextUtils.isEmpty(pubTime) ? 0 : Long.parseLong(pubTime.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getTimeText() {
        return pubTime;
    }

    /** The list-divider time stamp that the feed keeps on an item. */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    // ---------------------------------------------------------------- types

    /** Display type, a hex text such as "0x01" (see DisplayType). */
    public String getType() {
        return display;
    }

    public void setType(String type) {
        this.display = type;
    }

    public String getDisplay() {
        return display;
    }

    public String getDisplayType() {
        return display;
    }

    public void setDisplayType(String displayType) {
        this.display = displayType;
    }

    /** Content type, a hex text such as "0x04" (see ContentTypes). */
    public String getContentType() {
        return contentType;
    }

    public String getTypeKey() {
        return contentType;
    }

    /** News type code of the content type, e.g. 4 for "0x04". */
    public int getNewsType() {
        // Parsed by ContentTypes.idOf, so combined flags come through: "0x44" gives 68, which has
        // both the VIDEO and PROMOTION bits; a missing type gives 0.
        return ContentTypes.idOf(contentType);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isVideo() {
        // The content type must be exactly the text "0x04" to match here; otherwise the item
        // counts as video only when getVideoInfo gives a video.
        return ContentTypes.of(ContentTypes.VIDEO).equals(contentType) || getVideoInfo() != null;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getAdjust() {
        return adjust;
    }

    // ---------------------------------------------------------------- list position

    public int getSeq() {
        return seq;
    }

    public int getOrder() {
        return order;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public NewsItem getParent() {
        return parent;
    }

    public void setParent(NewsItem parent) {
        this.parent = parent;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // ---------------------------------------------------------------- images and video

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getImageList() {
        return images;
    }

    public ArrayList<String> getImageUrls() {
        return images;
    }

    public ArrayList<String> getThumbnails() {
        return thumbnails;
    }

    public ArrayList<String> getThumbnailUrls() {
        return thumbnails;
    }

    public String getLargeImageUrl() {
        return largeImage;
    }

    /**
     * The cover: the large image the server gives a push or topic page; "" when none. A page
     * with a cover shows it in place of its own bars (see NewsOnePageDetailActivity).
     */
    public String getCoverUrl() {
        // Never null, so callers can test the cover with isEmpty.
        return largeImage == null ? "" : largeImage;
    }

    public NewsVideo getVideoInfo() {
        return NewsVideo.fromJson(object(video));
    }

    public NewsVideo getVideo() {
        return getVideoInfo();
    }

    public CmVideo getCmVideo() {
        NewsVideo info = getVideoInfo();
        // Null when the item has no video or the video has no stream url.
        if (info == null || TextUtils.isEmpty(info.url)) {
            return null;
        }
        CmVideo cmVideo = new CmVideo();
        cmVideo.videoUrl = info.url;
        // Without a video thumbnail the cover is used, which is "" when the item has no large
        // image either.
        cmVideo.imageUrl = TextUtils.isEmpty(info.thumbnail) ? getCoverUrl() : info.thumbnail;
        return cmVideo;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    // ---------------------------------------------------------------- channel and publisher

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ChannelInfo getChannelInfo() {
        // Parsed on each call into a new ChannelInfo, so changing the result does not change the
        // item; use setChannelInfo with JSON text for that.
        return ChannelInfo.deserialize(channelInfo);
    }

    /** The channel as the server sent it (JSON text); null when the item has none. */
    public String getRawChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public PublisherInfo getPublisherInfo() {
        return PublisherInfo.fromJson(object(publisher));
    }

    public void setMatches(String matches) {
        this.matches = matches;
    }

    public List getTopicIds() {
        return topicIds;
    }

    public String getTopicName() {
        return topicName;
    }

    public ReasonInfo getReasonInfo() {
        // A JSON reason gives its "text" member, e.g. {"text":"Popular"} gives "Popular" ("" when
        // the member is missing); plain text such as "Popular" is taken whole; null or empty text
        // gives null.
        JSONObject json = object(reason);
        if (json == null) {
            return TextUtils.isEmpty(reason) ? null : new ReasonInfo(reason);
        }
        return new ReasonInfo(json.optString("text"));
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagType() {
        return tagType;
    }

    // ---------------------------------------------------------------- cricket

    /** The match cells (NewsCell) of a cricket item. */
    public List getCells() {
        // Parsed once and cached until readValues runs again; empty or unreadable text gives an
        // empty list, which is cached too. Callers get the cache itself, so changes to it last
        // until the next read.
        if (cellList == null) {
            cellList = new ArrayList();
            JSONArray array = array(cells);
            for (int i = 0; array != null && i < array.length(); i++) {
                cellList.add(new NewsCell(array.optJSONObject(i)));
            }
        }
        return cellList;
    }

    /** The teams (TeamInfo) of a cricket item. */
    public List getTeams() {
        if (teamList == null) {
            teamList = new ArrayList();
            JSONArray array = array(teams);
            for (int i = 0; array != null && i < array.length(); i++) {
                teamList.add(TeamInfo.fromJson(array.optJSONObject(i)));
            }
        }
        return teamList;
    }

    /** Items grouped under this one. */
    public List<NewsItem> getSubItems() {
        // Each child is built by fromJson and linked back to this item as its parent; an array
        // member that is not an object becomes an empty child rather than being skipped.
        if (subItemList == null) {
            subItemList = new ArrayList<NewsItem>();
            JSONArray array = array(subItems);
            for (int i = 0; array != null && i < array.length(); i++) {
                NewsItem child = fromJson(array.optJSONObject(i));
                child.setParent(this);
                subItemList.add(child);
            }
        }
        return subItemList;
    }

    private static JSONArray array(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- votes

    public String getUpCount() {
        // Null or empty text reads as "0", so the counts can be shown without a null check.
        return TextUtils.isEmpty(upCount) ? "0" : upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getDownCount() {
        return TextUtils.isEmpty(downCount) ? "0" : downCount;
    }

    public void setDownCount(String downCount) {
        this.downCount = downCount;
    }

    /** The reader's vote: "1" up, "-1" down, "0" or empty none. */
    public String getLikeState() {
        return likeState;
    }

    public void setLikeState(String likeState) {
        this.likeState = likeState;
    }

    public void setPraiseState(String state) {
        this.likeState = state;
    }

    public void setPraiseCount(String count) {
        this.upCount = count;
    }

    /** Whether up and down votes are shown for the item: "1" yes. */
    public String getHasUpDown() {
        return hasUpDown;
    }

    public void setHasUpDown(String hasUpDown) {
        this.hasUpDown = hasUpDown;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    // ---------------------------------------------------------------- read and shown state

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setReadFlag(int flag) {
        this.readState = flag;
    }

    public boolean isRead() {
        return readState != 0;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getShowCount() {
        return showCount;
    }

    /**
     * Whether the item has been shown in a list: its show count is above zero. A list binds the
     * visible cards of items never shown again.
     */
    public boolean isRendered() {
        return showCount > 0;
    }

    /** Whether the item's click was reported: a clicked item is stored as read. */
    public boolean isReported() {
        return readState != 0;
    }

    // ---------------------------------------------------------------- report fields

    /** The server's report pack of the item (cpack). */
    public String getReportTag() {
        return reportTag;
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public void setReportCategory(String reportCategory) {
        this.reportCategory = reportCategory;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setReportSource(ReportSource reportSource) {
        this.reportSource = reportSource;
    }

    /** The fields a list report carries for this item, as JSON text. */
    public String getReportData() {
        // Missing fields are written as "", so the report always carries content id, content type,
        // display and cpack; e.g. an item with only an id gives
        // {"contentid":"x","ctype":"","display":"","cpack":""}.
        JSONObject json = new JSONObject();
        try {
            json.put(CONTENT_ID, contentId == null ? "" : contentId);
            json.put(CTYPE, contentType == null ? "" : contentType);
            json.put(DISPLAY, display == null ? "" : display);
            json.put(CPACK, reportTag == null ? "" : reportTag);
            if (reportSource != null) {
                json.put("source", reportSource.getFlag());
            }
        } catch (JSONException e) {
            // keys are fixed, values are strings
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NewsItem)) {
            return false;
        }
        NewsItem other = (NewsItem) o;
        // Only the content id counts: two items with the same id but different titles are equal,
        // and two items without ids are equal too. hashCode follows the same rule, so items can be
        // looked up in sets and maps by id.
        return contentId == null ? other.contentId == null : contentId.equals(other.contentId);
    }

    @Override
    public int hashCode() {
        return contentId == null ? 0 : contentId.hashCode();
    }

    @Override
    public String toString() {
        return "NewsItem{" + contentId + ", seq=" + seq + ", " + title + "}";
    }
}
