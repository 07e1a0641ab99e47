package com.cmcm.onews.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns times and counts into the short texts the cards and comment views show.
 */
public class TextFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** A point in time, in milliseconds, as "yyyy-MM-dd HH:mm" in the device's zone. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * An age in milliseconds as the lists show it: "Just now" under a minute, then whole
     * minutes, hours and days ("5m ago", "3h ago", "2d ago").
     */
    public static String format(long spanMillis) {
        if (spanMillis < MINUTE) {
            return "Just now";
        }
        if (spanMillis < HOUR) {
            return (spanMillis / MINUTE) + "m ago";
        }
        if (spanMillis < DAY) {
            return (spanMillis / HOUR) + "h ago";
        }
        return (spanMillis / DAY) + "d ago";
    }

    /** A length in seconds as "m:ss", or "h:mm:ss" from one hour; negative counts as 0. */
    public static String formatDuration(long seconds) {
        long total = Math.max(0, seconds);
        long hours = total / 3600;
        long minutes = (total % 3600) / 60;
        long secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
