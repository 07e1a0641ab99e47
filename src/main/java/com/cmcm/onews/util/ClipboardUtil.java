package com.cmcm.onews.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small text helpers of the news screens: copying to the clipboard, formatted resource strings,
 * and the age of a publish time.
 */
public class ClipboardUtil {
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Puts the text on the clipboard as plain text. */
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /** The string resource formatted with the arguments, or as it is without arguments. */
    public static String getString(Context context, int resId, Object... args) {
        if (args == null || args.length == 0) {
            return context.getString(resId);
        }
        return context.getString(resId, args);
    }

    /** The text trimmed, "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Milliseconds from the publish time to now, never below 0. The time is seconds since the
     * epoch (10 digits or fewer), milliseconds (more digits) or a "yyyy-MM-dd[ HH:mm[:ss]]" date;
     * an unreadable time gives 0.
     */
    public static long getTimeSpan(String time, long now) {
        long then = parseTime(time);
        return then <= 0 ? 0 : Math.max(0, now - then);
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        if (TextUtils.isDigitsOnly(text)) {
            try {
                long value = Long.parseLong(text);
                return text.length() <= 10 ? value * 1000L : value;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        return 0;
    }
}
