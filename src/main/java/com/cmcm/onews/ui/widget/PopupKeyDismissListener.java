/*
 * Closes a popup on key-down of menu or back and consumes those events even when the popup was
 * already closed; every other key passes through.
 */
package com.cmcm.onews.ui.widget;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupKeyDismissListener implements View.OnKeyListener {
    final PopupWindow popupWindow;

    PopupKeyDismissListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
                || (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Consuming the press keeps it from reaching the window behind the popup.
            return true;
        }
        return false;
    }
}
