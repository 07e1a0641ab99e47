/*
 * Dismisses the popup whenever a touch event reaches its content view's listener, including down,
 * move and up events, and always reports the event as consumed.
 */
package com.cmcm.onews.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupTouchDismissListener implements View.OnTouchListener {
    final PopupWindow popupWindow;

    PopupTouchDismissListener(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return true;
    }
}
