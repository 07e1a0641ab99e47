/*
 * Single-method callback that ActionDialog calls on a button click in place of cancel().
 */
package com.cmcm.osvideo.sdk.player.common;

public interface ConfirmListener {
    void onConfirm();
}
