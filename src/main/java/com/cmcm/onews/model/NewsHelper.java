package com.cmcm.onews.model;

/**
 * Type texts of news items, and what kind of page an item opens.
 */
public class NewsHelper {

    /** The display type text of a flag, e.g. "0x08" for 8. */
    public static String getTypeName(int type) {
        return DisplayType.of(type);
    }

    public static String displayTypeOf(int type) {
        return DisplayType.of(type);
    }

    public static String toDisplay(int type) {
        return DisplayType.of(type);
    }

    public static String toTypeCode(int type) {
        return DisplayType.of(type);
    }

    /** The content type text of a flag, e.g. "0x40" for 64. */
    public static String keyOf(int type) {
        return ContentTypes.of(type);
    }

    public static String contentTypeOf(int type) {
        return ContentTypes.of(type);
    }

    public static String toTypeString(int type) {
        return ContentTypes.of(type);
    }

    /** The item opens its original web page. */
    public static boolean isOriginal(NewsItem item) {
        return is(item, ContentTypes.ORIGINAL);
    }

    /** The item opens in the reader view built from its page. */
    public static boolean isInstaView(NewsItem item) {
        return is(item, ContentTypes.INSTA_VIEW);
    }

    public static boolean isGlamour(NewsItem item) {
        return is(item, ContentTypes.GLAMOUR);
    }

    /** The item's vote counts were set by the editors ("adjust" is "1"). */
    public static boolean isAdjusted(NewsItem item) {
        return item != null && "1".equals(item.getAdjust());
    }

    private static boolean is(NewsItem item, int type) {
        return item != null && (item.getNewsType() & type) == type;
    }
}
