package com.cmcm.onews.util;

import android.content.Context;

/**
 * dp to pixels by the context's display density, rounded to the nearest pixel.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
