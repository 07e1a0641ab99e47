/*
 * Logs when the back key is released on the sort dialog; every key returns false, so default key
 * handling, including back-to-cancel, still runs.
 */
package com.cmcm.onews.ui.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cmcm.onews.sdk.SdkLog;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final SortDialogBuilder builder;

    DialogKeyListener(SortDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            SdkLog.log("dialog---->come on!");
            return false;
        } else {
            return false;
        }

    }
}
