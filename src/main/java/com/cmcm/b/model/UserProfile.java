/*
 * Holds one comment in a threaded comment list: author and display fields read from a JSON object
 * by fromJson, list flags such as selected or pinned, and the thread around it kept in two lists,
 * replies and subReplies. levelTotal is the expected thread length; every add method recomputes
 * hasMore by comparing it with the two lists' combined size, and addReply or addReplies also drops
 * subReplies whose card id already appears in replies once the lists outgrow levelTotal.
 * mergeReply builds a newly posted reply's thread by copying part of the thread of the comment it
 * answers.
 */
package com.cmcm.b.model;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.cmcm.onews.util.JsonUtils;
import com.cmcm.onews.util.TextFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

    private String cardId;

    private String cityName;

    private String nickname;

    private String avatarUrl;

    /**
     * Seconds since the epoch as a decimal string; fromJson multiplies it by 1000 to format the
     * title.
     */
    private String state;

    private String mainStatus;

    private String openId;

    private String replyId;

    private String feedOpenId;

    private String feedUserId;

    private long likeCount;

    private boolean haveLiked;

    private int count;

    /**
     * Expected number of entries in this comment's thread, compared with replies plus subReplies
     * in updateHasMore and removeDuplicateReplies.
     */
    private int levelTotal;

    private List levelIds;

    private List levelLast;

    /**
     * Copied from the JSON "status" field; isOfficial tests it against 1.
     */
    private int type;

    /**
     * Raw list of UserProfile entries; it starts empty and is never reassigned, so the add methods
     * and hasReplies need no null check.
     */
    private List replies = new ArrayList();

    /**
     * Thread entries leading up to this comment; in each case mergeReply puts the answered comment
     * at the end.
     */
    private List subReplies = new ArrayList();

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private boolean selected;

    private boolean expanded;

    private boolean dirty;

    private boolean enabled;

    private boolean visible;

    private boolean pinned = false;

    /**
     * Returned by reference, so callers change these states in place.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * Returns this so calls can be chained, as setExpanded also does.
     */
    public UserProfile setSelected(boolean isSelected) {
        this.selected = isSelected;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public UserProfile setExpanded(boolean isExpanded) {
        this.expanded = isExpanded;
        return this;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setDirty(boolean isDirty) {
        this.dirty = isDirty;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    public boolean isVisible() {
        return visible;
    }

    private String title;

    private String attachment;

    private List<MediaAttachment> attachmentItems;

    /**
     * Set by setAttachment: true when an attachment item reports isImage, with primaryUrl holding
     * that item's url.
     */
    private boolean hasPrimary;

    private String primaryUrl;

    /**
     * Only refreshed by updateHasMore, so calling setLevelTotal alone does not change it.
     */
    private boolean hasMore;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMainStatus() {
        return mainStatus;
    }

    public void setMainStatus(String mainStatus) {
        this.mainStatus = mainStatus;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setFeedOpenId(String feedOpenId) {
        this.feedOpenId = feedOpenId;
    }

    public void setFeedUserId(String feedUserId) {
        this.feedUserId = feedUserId;
    }

    // Parses the attachments and remembers the url of the first primary one.
    public void setAttachment(String attachment) {
        this.attachment = attachment;
        attachmentItems = parseAttachments(attachment);
        // Reset first so a new value without images does not keep the previous url.
        hasPrimary = false;
        primaryUrl = null;
        if (attachmentItems != null) {
            for (MediaAttachment item : attachmentItems) {
                if (item.isImage()) {
                    hasPrimary = true;
                    primaryUrl = item.getUrl();
                    // Stops at the first image, so later images never replace its url.
                    return;
                }
            }
        }
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isHaveLiked() {
        return haveLiked;
    }

    public void setHaveLiked(boolean haveLiked) {
        this.haveLiked = haveLiked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLevelTotal() {
        return levelTotal;
    }

    public void setLevelTotal(int levelTotal) {
        this.levelTotal = levelTotal;
    }

    public void setLevelIds(String levelIds) {
        this.levelIds = com.cmcm.onews.util.JsonUtils.parseList(levelIds);
    }

    public List<String> getLevelIds() {
        return levelIds;
    }

    public void setLevelLast(String levelLast) {
        this.levelLast = com.cmcm.onews.util.JsonUtils.parseList(levelLast);
    }

    public List<String> getLevelLast() {
        return levelLast;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List getReplies() {
        return replies;
    }

    public void addReply(UserProfile reply) {
        replies.add(reply);
        // hasMore is computed before deduplication, so it still counts entries that
        // removeDuplicateReplies drops right after.
        updateHasMore();
        removeDuplicateReplies();
    }

    public void addReplies(List replies) {
        this.replies.addAll(replies);
        updateHasMore();
        removeDuplicateReplies();
    }

    public boolean hasReplies() {
        return !replies.isEmpty() || !subReplies.isEmpty();
    }

    public List getSubReplies() {
        return subReplies;
    }

    /**
     * Unlike addReply, this does not run removeDuplicateReplies.
     */
    public void addSubReply(UserProfile reply) {
        subReplies.add(reply);
        updateHasMore();
    }

    public void addSubReplies(List replies) {
        subReplies.addAll(replies);
        updateHasMore();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void updateHasMore() {
        // Example: levelTotal 5 with 2 replies and 1 subreply gives true; with 5 or more stored
        // entries it is false.
        this.hasMore = levelTotal > replies.size() + subReplies.size();
    }

    public boolean isOfficial() {
        return 1 == type;
    }

    /**
     * Returns null only when getStringOrNull throws a JSONException; absent keys leave the string
     * fields null and the optInt fields at 0.
     */
    public static UserProfile fromJson(JSONObject obj) {
        UserProfile profile = null;
        try {
            profile = new UserProfile();
            profile.setCardId(getStringOrNull(obj, "cid"));
            profile.setCityName(getStringOrNull(obj, "cn"));
            profile.setOpenId(getStringOrNull(obj, "openid"));
            profile.setReplyId(getStringOrNull(obj, "rid"));
            profile.setFeedOpenId(getStringOrNull(obj, "feed_openid"));
            profile.setState(getStringOrNull(obj, "st"));
            profile.setMainStatus(getStringOrNull(obj, "mst"));
            profile.setAttachment(getStringOrNull(obj, "attachment"));
            profile.setAvatarUrl(getStringOrNull(obj, "avatar"));
            profile.setNickname(getStringOrNull(obj, "nickname"));
            profile.setFeedUserId(getStringOrNull(obj, "feed_us"));
            // The state holds seconds, e.g. "60" becomes 60000 milliseconds before formatting.
            if (!TextUtils.isEmpty(profile.getState())) {
                profile.setTitle(TextFormatter.formatTime(Long.parseLong(profile.getState()) * 1000L));
            }

            String likeCount = getStringOrNull(obj, "like_count");
            if (!TextUtils.isEmpty(likeCount)) {
                profile.setLikeCount(Long.valueOf(likeCount));
            }
            // Only the exact string "1" counts as liked; an absent or any other value gives false.
            profile.setHaveLiked("1".equals(getStringOrNull(obj, "have_liked")));
            profile.setCount(obj.optInt("cnt"));
            profile.setLevelTotal(obj.optInt("level_total"));
            profile.setLevelIds(getStringOrNull(obj, "level_ids"));
            profile.setLevelLast(getStringOrNull(obj, "level_last"));
            profile.setType(obj.optInt("status"));
            // optString yields an empty string, not null, when location is absent.
            profile.setLocation(obj.optString("location"));
        } catch (JSONException e) {
            e.printStackTrace();
            profile = null;
        }
        return profile;
    }

    /**
     * Returns null for a null object, an empty key or an absent key; otherwise whatever getString
     * returns.
     */
    private static String getStringOrNull(JSONObject jsonObject, String key) throws JSONException {
        String result = null;
        if (jsonObject != null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        }
        return result;
    }

    /**
     * Always returns a list, possibly empty; items that MediaAttachment.parse turns into null are
     * skipped.
     */
    private List<MediaAttachment> parseAttachments(String attachment) {
        List<MediaAttachment> videos = new ArrayList<MediaAttachment>();
        List<JSONObject> list = com.cmcm.onews.util.JsonUtils.parseObjectList(attachment);

        if (list != null && list.size() > 0) {
            for (JSONObject o : list) {
                MediaAttachment video = MediaAttachment.parse(o);
                if (video != null) videos.add(video);
            }
        }

        return videos;
    }

    private void removeDuplicateReplies() {
        // Runs only when the lists hold more entries than levelTotal, e.g. levelTotal 2 with
        // replies [a] and subReplies [a, b]; then a is dropped from subReplies, leaving two
        // entries.
        if (levelTotal > 0 && (levelTotal < (replies.size() + subReplies.size()))) {
            Set<String> ids = new HashSet<String>();

            for (UserProfile profile : (List<UserProfile>) replies) {
                ids.add(profile.getCardId());
            }

            // Iterator.remove is used because removing through the list inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<UserProfile> iterator = subReplies.iterator();
            while(iterator.hasNext()) {
                UserProfile profile = iterator.next();
                if (ids.contains(profile.getCardId())) {
                    iterator.remove();
                }
            }
        }
    }

    // Builds the reply's thread from the thread of the comment it answers.
    public static UserProfile mergeReply(UserProfile profile, UserProfile reply) {

        // A null profile or a reply without replyId returns reply unchanged, as does a replyId
        // matching nothing in profile's thread.
        if (profile != null) {

            String replyId = reply.getReplyId();
            if (!TextUtils.isEmpty(replyId)) {

                // Case one, reply answers profile itself: profile levelTotal 3 gives 4, and
                // reply's subReplies are profile's subReplies followed by profile.
                if (replyId.equals(profile.getCardId())) {

                    // levelTotal is set before the adds so their hasMore and deduplication checks
                    // use the new total.
                    reply.setLevelTotal(profile.getLevelTotal() + 1);
                    reply.addReplies(profile.getReplies());
                    reply.addSubReplies(profile.getSubReplies());
                    reply.addSubReply(profile);

                } else {

                    // Case two, reply answers one of profile's subReplies, collected up to and
                    // including the match: with levelTotal 5, subReplies [a, b, c] and a reply to
                    // b, the total becomes 5 - 3 + 2 = 4 and subReplies [a, b].
                    List subReplies = new ArrayList();
                    for (UserProfile p : (List<UserProfile>) profile.getSubReplies()) {
                        subReplies.add(p);
                        if (replyId.equals(p.getCardId())) {
                            reply.setLevelTotal(profile.getLevelTotal() - profile.getSubReplies().size() + subReplies.size());
                            reply.addReplies(profile.getReplies());
                            reply.addSubReplies(subReplies);
                            return reply;
                        }
                    }

                    // Case three reuses the list for profile's replies before the match: with
                    // replies [x, y, z] and a reply to y, levelTotal is 2, replies [x] and
                    // subReplies [y].
                    subReplies.clear();
                    for (UserProfile p : (List<UserProfile>) profile.getReplies()) {
                        if (replyId.equals(p.getCardId())) {
                            reply.setLevelTotal(subReplies.size() + 1);
                            reply.addReplies(subReplies);
                            reply.addSubReply(p);
                            return reply;
                        }
                        subReplies.add(p);
                    }
                }
            }
        }

        return reply;
    }
}
