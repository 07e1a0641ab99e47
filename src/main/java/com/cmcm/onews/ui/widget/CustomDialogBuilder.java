package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * Builds a CustomDialog around a content view.
 */
public class CustomDialogBuilder {
    private final Context context;
    private View view;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public CustomDialog create() {
        return new CustomDialog(context, view);
    }
}
