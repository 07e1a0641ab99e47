package com.cmcm.onews.report;

import com.cmcm.onews.model.NewsItem;

/**
 * Actions on a detail page and its controls: sharing, votes, leaving, headers and ads, each with
 * the article's content id and an action code.
 */
public class ActionReporter extends NewsReport {
    /** type of a share; its value is the share target's position in the menu. */
    static final int TYPE_SHARE = 3;
    /** Action codes of a push that was opened. */
    static final int PUSH_OPENED = 3;

    public ActionReporter() {
        super("newsrepublicus_action");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "action";
    }

    @Override
    public void reset() {
        setContentId("");
        setAction(0);
        setType(0);
        setTag("");
        setValue(0);
        setSource(0);
    }

    public ActionReporter setContentId(String contentId) {
        set("contentid", contentId);
        return this;
    }

    public ActionReporter setAction(int action) {
        set("action", action);
        return this;
    }

    public ActionReporter setType(int type) {
        set("type", type);
        return this;
    }

    public ActionReporter setTag(String tag) {
        set("tag", tag);
        return this;
    }

    public ActionReporter setValue(int value) {
        set("value", value);
        return this;
    }

    public ActionReporter setSource(int source) {
        set("source", source);
        return this;
    }

    /** An action on the article, e.g. -1 when it was voted down. */
    public static void report(int action, String contentId) {
        new ActionReporter().setContentId(contentId).setAction(action).report();
    }

    /** An action with a tag, from the page's view source (16 ad shown, 36 related ad shown). */
    public static void reportAction(int action, String contentId, String tag, int source) {
        new ActionReporter().setContentId(contentId).setAction(action).setTag(tag).setSource(source).report();
    }

    /** The page was left; source 4 when it was opened from a push, 1 otherwise. */
    public static void reportExit(int action, NewsItem newsItem, boolean fromPush) {
        new ActionReporter().setContentId(newsItem == null ? "" : newsItem.getContentId())
                .setAction(action).setSource(fromPush ? 4 : 1).report();
    }

    /** The article was shared: the target's menu position, the menu action and its label. */
    public static void reportShare(int index, int action, String contentId, String label) {
        new ActionReporter().setType(TYPE_SHARE).setValue(index).setAction(action)
                .setContentId(contentId).setTag(label).report();
    }

    /** A push notification was opened: a notification row with the push's show details. */
    public static void reportPushOpen(String pushId, String newsId, byte showType, byte imgView, byte pushType) {
        NotificationReport report = new NotificationReport();
        report.setAction(PUSH_OPENED).setNewsId(newsId)
                .setClickTime((int) (System.currentTimeMillis() / 1000))
                .setShowType(showType).setImgView(imgView).setPushType(pushType).setPushId(pushId);
        report.report();
    }
}
