package com.cmcm.onews.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixels by the context's display density, and the small-screen test the lock-screen
 * views size their text by.
 */
public class DensityUtil {
    /** Below this many dp on the longer side a screen counts as small (e.g. 480x800 at hdpi). */
    private static final int SMALL_SCREEN_DP = 600;

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static boolean isSmallScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longer = Math.max(metrics.widthPixels, metrics.heightPixels);
        return longer / metrics.density < SMALL_SCREEN_DP;
    }
}
