/*
 * Click handler for the fifth option: stores 5 as the builder's selectedOption and repaints;
 * nothing is reported until submit.
 */
package com.cmcm.onews.ui.widget;

import android.view.View;

class SortOptionFiveListener implements View.OnClickListener {

    final SortDialogBuilder builder;

    SortOptionFiveListener(SortDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        builder.selectedOption = 5;
        builder.updateSelection(builder.context, builder.selectedOption);
    }
}
