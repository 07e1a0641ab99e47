/*
 * Notifies the share menu's callback on each key event of the dialog, down and up alike, and
 * returns false so normal handling such as back-to-cancel still runs.
 */
package com.cmcm.onews.ui.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ShareMenuKeyListener implements DialogInterface.OnKeyListener {

    final ShareMenu shareMenu;

    ShareMenuKeyListener(ShareMenu shareMenu) {
        this.shareMenu = shareMenu;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (shareMenu.callback != null) {
            shareMenu.callback.onStop2();
        }
        return false;
    }
}
