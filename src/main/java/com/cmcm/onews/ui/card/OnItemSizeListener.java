package com.cmcm.onews.ui.card;

/**
 * Hears the size a list row takes once it is laid out, in pixels.
 */
public interface OnItemSizeListener {

    void onSizeChanged(int width, int height);
}
