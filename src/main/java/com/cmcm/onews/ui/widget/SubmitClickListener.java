/*
 * Confirms the sort choice: shows a short toast, reports event type 9 with the builder's tag and
 * current selectedOption, then dismisses the dialog.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;
import android.widget.Toast;

import com.cmcm.onews.sdk.R;

class SubmitClickListener implements View.OnClickListener {

    final ThemedDialog dialog;
    final SortDialogBuilder builder;

    SubmitClickListener(SortDialogBuilder builder, ThemedDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // With a null dialog the click does nothing at all, not even the toast or the report.
        if (dialog != null) {
            Toast.makeText(builder.context, builder.context.getString(R.string.sort_dialog_submitted), Toast.LENGTH_SHORT).show();
            builder.report(9, builder.reportTag, builder.selectedOption);
            dialog.dismiss();
        }
    }
}
