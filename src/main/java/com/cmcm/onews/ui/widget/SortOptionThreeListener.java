/*
 * Click handler for the third option: stores 3 as the builder's selectedOption and repaints;
 * nothing is reported until submit.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;

class SortOptionThreeListener implements View.OnClickListener {
    final SortDialogBuilder builder;

    SortOptionThreeListener(SortDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.selectedOption = 3;
        builder.updateSelection(builder.context, builder.selectedOption);
    }
}
