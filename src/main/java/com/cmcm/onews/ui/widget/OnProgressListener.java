/*
 * Callback receiving an integer progress value as it is reported.
 */
package com.cmcm.onews.ui.widget;

public interface OnProgressListener {
    void onProgress(int progress);
}
