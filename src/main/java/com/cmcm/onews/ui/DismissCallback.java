/*
 * Single-method callback invoked when something is dismissed.
 */
package com.cmcm.onews.ui;

public interface DismissCallback {
    void onDismiss();
}
