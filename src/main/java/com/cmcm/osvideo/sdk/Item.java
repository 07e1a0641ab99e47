package com.cmcm.osvideo.sdk;

/**
 * An entry of a video list that the SDK reports on: its id, type, display and pack values as the
 * server sent them, the item it was listed for, and whether it was shown (watched).
 */
public interface Item {

    /** Whether the entry was shown to the user. */
    boolean isSelected();

    void setSelected(boolean selected);

    /** The server's content id. */
    String getItemId();

    /** The server's content type (ctype). */
    String getItemType();

    /** The server's display value. */
    String getDisplayText();

    /** The server's pack value (cpack). */
    String getExtraPack();

    /** The content id of the item this entry was listed for, or null. */
    String getSubtitle();
}
