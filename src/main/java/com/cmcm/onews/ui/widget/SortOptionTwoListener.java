/*
 * Click handler for the second option: stores 2 as the builder's selectedOption and repaints;
 * nothing is reported until submit.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;

class SortOptionTwoListener implements View.OnClickListener {

    final SortDialogBuilder builder;

    SortOptionTwoListener(SortDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.selectedOption = 2;
        builder.updateSelection(builder.context, builder.selectedOption);
    }
}
