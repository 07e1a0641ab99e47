package com.cmcm.onews.fragment;

/**
 * Told when the category shown by the news screen changes.
 */
public interface OnCategoryChangeListener {
    void onCategoryChanged(int category);
}
