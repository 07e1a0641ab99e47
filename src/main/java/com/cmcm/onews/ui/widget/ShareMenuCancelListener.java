/*
 * When the dialog is cancelled, such as by an outside touch, notifies the share menu's callback
 * through onStop2 if one is set.
 */
package com.cmcm.onews.ui.widget;

import android.content.DialogInterface;

class ShareMenuCancelListener implements DialogInterface.OnCancelListener {

    final ShareMenu shareMenu;

    ShareMenuCancelListener(ShareMenu shareMenu) {
        this.shareMenu = shareMenu;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (shareMenu.callback != null) {
            shareMenu.callback.onStop2();
        }
    }
}
