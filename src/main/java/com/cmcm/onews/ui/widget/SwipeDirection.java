package com.cmcm.onews.ui.widget;

/** Represents a swipe direction. */
public enum SwipeDirection {
    /**
     * Names are upper case, unlike SwipeMode, so valueOf strings differ between the two enums.
     */
    LEFT, RIGHT
}
