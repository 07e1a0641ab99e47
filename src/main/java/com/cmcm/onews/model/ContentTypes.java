package com.cmcm.onews.model;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Content type flags of a news item. The server sends a type as hex text, e.g. "0x04" for a
 * video; of/keyOf give that text for a flag and idOf reads it back.
 */
public class ContentTypes {
    public static final int ARTICLE = 0x01;
    public static final int ALBUM = 0x02;
    public static final int VIDEO = 0x04;
    public static final int ORIGINAL = 0x08;
    public static final int INSTA_VIEW = 0x10;
    public static final int GLAMOUR = 0x20;
    /** Promoted items: never marked read and never reported as clicked. */
    public static final int PROMOTION = 0x40;
    public static final int LIVE_BLOG = 0x4000;
    /** A story that groups several items. */
    public static final int STORY = 0x20000;

    /** The hex text of a type flag: 4 gives "0x04", 131072 gives "0x20000". */
    public static String of(int type) {
        return String.format(Locale.US, "0x%02x", type);
    }

    public static String keyOf(int type) {
        return of(type);
    }

    /** The flag of a type text ("0x41" gives 65); 0 for empty or malformed text. */
    public static int idOf(String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        String hex = type.trim();
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        try {
            return (int) Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
