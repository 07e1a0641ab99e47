package com.cmcm.onews.ui.atlas;

import android.view.View;

/** A single tap on an atlas picture, at the given point of the view. */
public interface OnAtlasTapListener {
    void onTap(View view, float x, float y);
}
