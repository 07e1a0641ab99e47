package com.cmcm.onews.model;

/**
 * Display types of a news item, the way a list shows it: 0x01 text, 0x02 one image, 0x04 video,
 * 0x08 three images, 0x20 album, 0x80 duration card, 0x4000 live blog, and so on. The server
 * sends them as hex text, e.g. "0x08".
 */
public class DisplayType {
    public static final int TEXT = 0x01;
    public static final int ONE_IMAGE = 0x02;
    public static final int VIDEO = 0x04;
    public static final int THREE_IMAGES = 0x08;
    public static final int ALBUM = 0x20;
    public static final int DURATION = 0x80;
    public static final int LIVE_BLOG = 0x4000;

    /** The hex text of a display type: 8 gives "0x08". */
    public static String of(int type) {
        return ContentTypes.of(type);
    }
}
