package com.cmcm.onews.util;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.sdk.R;

/**
 * Text rules of the comment cards.
 * A notice is a comment whose text is "[title]subtitle": the card shows the title in place of the
 * author and the subtitle as the text, with an avatar chosen by the title.
 */
public class CardUtil {
    private static final String OFFICIAL_TITLE = "official";
    private static final int OPEN_ID_SHOWN = 6;

    public static boolean isSpecialText(String text) {
        return text != null && text.startsWith("[") && text.indexOf(']') > 1;
    }

    public static String getSpecialTitle(String text) {
        return isSpecialText(text) ? text.substring(1, text.indexOf(']')).trim() : "";
    }

    public static String getSpecialSubtitle(String text) {
        return isSpecialText(text) ? text.substring(text.indexOf(']') + 1).trim() : "";
    }

    /** The official avatar for a title naming the app's team, the notice avatar for others. */
    public static int getAvatarResource(String title) {
        return title != null && title.toLowerCase().contains(OFFICIAL_TITLE)
                ? R.drawable.onews_avatar_official : R.drawable.onews_avatar_notice;
    }

    /** Comments of official accounts are shown in full, never folded. */
    public static boolean isSpecialItem(UserProfile item) {
        return item != null && item.isOfficial();
    }

    /** The name of an author without a nickname: "User" and the last characters of the open id. */
    public static String formatOpenId(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return "User";
        }
        int start = Math.max(0, openId.length() - OPEN_ID_SHOWN);
        return "User " + openId.substring(start);
    }

    /**
     * Shows how long ago the comment was posted ("5 minutes ago"), from its time in seconds;
     * an empty or unreadable time leaves the view empty.
     */
    public static void setTime(TextView view, String seconds, long now) {
        long then;
        try {
            then = Long.parseLong(seconds.trim()) * 1000L;
        } catch (RuntimeException e) {
            view.setText("");
            return;
        }
        view.setText(DateUtils.getRelativeTimeSpanString(Math.min(then, now), now, DateUtils.MINUTE_IN_MILLIS));
    }
}
