/*
 * Click handler for the fourth option: stores 4 as the builder's selectedOption and repaints;
 * nothing is reported until submit.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;

class SortOptionFourListener implements View.OnClickListener {

    final SortDialogBuilder builder;

    SortOptionFourListener(SortDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.selectedOption = 4;
        builder.updateSelection(builder.context, builder.selectedOption);
    }
}
