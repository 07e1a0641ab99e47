/*
 * Callback receiving the new integer index when it changes.
 */
package com.cmcm.onews.ui.widget;

public interface OnIndexChangeListener {
    void onIndexChanged(int index);
}
