/*
 * Callback with no arguments, invoked when an operation completes.
 */
package com.cmcm.onews.ui.widget;

public interface OnCompleteListener {
    void onComplete();
}
