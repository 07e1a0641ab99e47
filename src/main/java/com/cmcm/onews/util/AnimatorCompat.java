package com.cmcm.onews.util;

import android.view.View;

/**
 * Visibility changes of views that animate: a view animation still attached keeps drawing the
 * view after it was hidden on older systems, so it is cleared first.
 */
public class AnimatorCompat {

    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(visibility);
    }
}
