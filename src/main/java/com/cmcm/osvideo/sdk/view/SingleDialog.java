package com.cmcm.osvideo.sdk.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Keeps a static reference to the most recently created dialog.
 */
public class SingleDialog extends Dialog {

    private static SingleDialog currentDialog;

    public SingleDialog(Context context, int themeResId) {
        super(context, themeResId);
        // A newer dialog replaces the reference. Dismissing any dialog clears it.
        currentDialog = this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        currentDialog = null;
    }

}
