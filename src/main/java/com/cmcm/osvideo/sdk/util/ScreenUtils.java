package com.cmcm.osvideo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the host activity at set-up.
 */
public class ScreenUtils {

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** The width given at init, or the current display's before that. */
    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : DisplayUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : DisplayUtils.getScreenHeight();
    }

    public static int getStatusBarHeight(Context context) {
        return CountFormatter.getStatusBarHeight(context);
    }
}
