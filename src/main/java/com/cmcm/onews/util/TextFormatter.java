package com.cmcm.onews.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns times and counts into the short texts the cards and comment views show.
 */
public class TextFormatter {

    /** A point in time, in milliseconds, as "yyyy-MM-dd HH:mm" in the device's zone. */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }
}
