/*
 * Swipe modes all, left, right and none; the names are lowercase, as name() returns them.
 */
package com.cmcm.onews.ui.widget;

public enum SwipeMode {

    all,

    left,

    right,

    none
}
