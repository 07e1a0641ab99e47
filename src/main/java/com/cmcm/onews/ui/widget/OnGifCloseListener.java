package com.cmcm.onews.ui.widget;

/**
 * Hears the close button of a clip that plays in a list row.
 */
public interface OnGifCloseListener {

    void onClose();
}
