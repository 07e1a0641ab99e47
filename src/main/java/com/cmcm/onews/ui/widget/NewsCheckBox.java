package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box of the news cards (e.g. the choice of a duration card).
 */
public class NewsCheckBox extends CheckBox {

    public NewsCheckBox(Context context) {
        super(context);
    }

    public NewsCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
