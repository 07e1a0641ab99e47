/*
 * Dismisses the sort dialog when it is cancelled, for example by the outside touch that create()
 * enables.
 */
package com.cmcm.onews.ui.widget;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final SortDialogBuilder builder;

    DialogCancelListener(SortDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
