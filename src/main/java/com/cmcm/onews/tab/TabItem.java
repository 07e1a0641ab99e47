package com.cmcm.onews.tab;

/**
 * One tab of the home screen's tab bar: its icon (a glyph of the icon font) and its title.
 */
public class TabItem {
    public final String icon;
    public final String title;

    public TabItem(String icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
