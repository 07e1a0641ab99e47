/*
 * Dialog subclass whose only addition is a constructor taking a theme resource id.
 */
package com.cmcm.onews.ui.widget;

import android.app.Dialog;
import android.content.Context;

public class ThemedDialog
        extends Dialog {
    public ThemedDialog(Context context, int i) {
        super(context, i);
    }
}
