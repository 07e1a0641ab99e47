/*
 * Click handler for the first option: stores 1 as the builder's selectedOption and repaints;
 * nothing is reported until submit.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;

class SortOptionOneListener implements View.OnClickListener {

    final SortDialogBuilder builder;

    SortOptionOneListener(SortDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.selectedOption = 1;
        builder.updateSelection(builder.context, builder.selectedOption);
    }
}
