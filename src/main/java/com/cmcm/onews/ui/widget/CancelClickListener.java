/*
 * Dismisses the sort dialog when its cancel button is clicked, without reporting or changing the
 * chosen option.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ThemedDialog dialog;
    final SortDialogBuilder builder;

    CancelClickListener(SortDialogBuilder builder, ThemedDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
