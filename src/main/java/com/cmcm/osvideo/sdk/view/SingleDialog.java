/*
 * Keeps a static weak reference to the most recently constructed dialog, set in the constructor
 * and cleared by dismiss, without keeping the dialog reachable.
 */
package com.cmcm.osvideo.sdk.view;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;

public class SingleDialog extends Dialog {

    private static WeakReference<SingleDialog> currentDialog;

    public SingleDialog(Context context, int themeResId) {
        super(context, themeResId);
        currentDialog = new WeakReference<SingleDialog>(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        currentDialog = null;
    }

}
