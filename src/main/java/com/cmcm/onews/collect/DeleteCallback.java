/*
 * Receives true when the user confirmed deletion and false otherwise.
 */
package com.cmcm.onews.collect;

public interface DeleteCallback {
    void onConfirm(boolean isOk);
}
