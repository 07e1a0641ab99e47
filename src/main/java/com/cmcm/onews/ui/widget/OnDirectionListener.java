/*
 * Callback receiving the new SwipeDirection when the direction changes.
 */
package com.cmcm.onews.ui.widget;

public interface OnDirectionListener {
    void onDirectionChanged(SwipeDirection direction);
}
