/*
 * Two callbacks. TextSizeDialog calls onStop2 after saving the chosen level.
 */
package com.cmcm.onews.ui.widget;

public interface VisibilityListener {
    public void onStart2();

    public void onStop2();
}
