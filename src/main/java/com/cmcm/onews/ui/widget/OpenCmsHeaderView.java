package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The frame of a popup's content that tells its listener the height it took once laid out, so
 * that a popup shown above its anchor can be moved up by that much.
 */
public class OpenCmsHeaderView extends LinearLayout {

    private OnIndexChangeListener listener;
    private int lastHeight = -1;

    public OpenCmsHeaderView(Context context) {
        super(context);
    }

    public OpenCmsHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0 && h != lastHeight) {
            lastHeight = h;
            if (listener != null) {
                listener.onIndexChanged(h);
            }
        }
    }
}
