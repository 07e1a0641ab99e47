/*
 * Single-method callback that ActionDialog calls on a button click in place of cancel().
 */
package com.cmcm.osvideo.sdk.player.common;

public interface CancelListener {
    void onCancel();
}
