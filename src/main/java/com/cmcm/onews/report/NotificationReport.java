/*
 * Records push and notice events in a table whose name depends on the SDK edition. Each of the
 * three static helpers builds a new instance, stamps clicktime with the current time in whole
 * seconds, fills the fields it knows and sends the record through report(). report() does nothing
 * when NewsSdk has no reporter. A helper leaves the fields it does not set as the constructor or
 * reset left them.
 */
package com.cmcm.onews.report;

import com.cm.kinfoc.InfocReport;
import com.cmcm.onews.sdk.NewsSdk;

public class NotificationReport extends InfocReport {
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
    public static int typeFour = 4;
    public static int typeFive = 5;
    public static int typeSix = 6;

    public static int typeEight = 8;
    public static int typeNine = 9;

    /**
     * Chosen once, when the class is first loaded, from isCnEdition(); a later change of edition
     * does not alter it, and NewsSdk.INSTAMCE must already be usable at that point.
     */
    private static String tableName =
            (NewsSdk.INSTAMCE.isCnEdition()) ? "newscn_notification"
                    : "newsrepublicus_notification";
    public NotificationReport() {
        super(tableName);
        init();
    }

    @Override
    public String getTableName() {
        // Appends "notification" to the name the parent returns.
        return super.getTableName() + "notification";

    }

    @Override
    public void reset() {
        setNewsId("");
        setAction(0);
        setClickTime(0);
        setShowType((byte) 0);
        setPushType((byte) 0);
        setImgView((byte) 0);
        setPushId("");
        setNoticeMessage("");
    }

    public NotificationReport setNewsId(String newsid) {
        set("newsid", newsid);
        return this;
    }

    public NotificationReport setAction(int action) {
        set("action", action);
        return this;
    }

    public NotificationReport setClickTime(int clicktime) {
        set("clicktime", clicktime);
        return this;
    }

    public NotificationReport setShowType(byte showType) {
        set("showtype", showType);
        return this;
    }

    public NotificationReport setImgView(byte imgView) {
        set("imgview", imgView);
        return this;
    }

    public NotificationReport setPushType(byte pushType) {
        set("pushtype", pushType);
        return this;
    }

    public NotificationReport setPushId(String pushId) {
        set("pushid", pushId);
        return this;
    }

    public NotificationReport setNoticeMessage(String noticeMessage) {
        set("noticemessage", noticeMessage);
        return this;
    }

    /**
     * Uses the same send path as NewsReport.report(); this class needs its own copy because it
     * extends InfocReport directly.
     */
    public void report() {
        if (NewsSdk.INSTAMCE.getReporter() != null) {
            NewsSdk.INSTAMCE.getReporter().send(this);
        }
    }

    public static void reportPush(String pushid, int action, String newsId) {
        NotificationReport notificationReport = new NotificationReport();
        notificationReport.setAction(action).setNewsId(newsId)
                .setClickTime((int) (System.currentTimeMillis() / 1000)).setPushId(pushid);
        notificationReport.report();
    }

    /**
     * Sets only clicktime, action and the message; newsid, pushid and the type fields are left
     * untouched.
     */
    public static void reportNotice(int action, String noticeMessage) {
        NotificationReport notificationReport = new NotificationReport();
        notificationReport.setClickTime((int) (System.currentTimeMillis() / 1000));
        notificationReport.setAction(action);
        notificationReport.setNoticeMessage(noticeMessage);
        notificationReport.report();
    }

    public static void reportShow(String pushid, String newsId, byte showType, byte imgView,
                                  byte pushType) {
        NotificationReport notificationReport = new NotificationReport();
        // Show events always use action 1, whatever the caller passes elsewhere.
        notificationReport.setAction(1).setNewsId(newsId);
        notificationReport.setClickTime((int) (System.currentTimeMillis() / 1000));
        notificationReport.setShowType(showType);
        notificationReport.setImgView(imgView);
        notificationReport.setPushType(pushType);
        notificationReport.setPushId(pushid);
        notificationReport.report();

    }

}
