/*
 * Wraps Context and ViewTreeObserver calls whose method differs by API level. Each helper picks
 * the newer call when Build.VERSION.SDK_INT allows and the older one otherwise;
 * removeGlobalLayoutListener only forwards to removeOnGlobalLayoutListener.
 */
package com.cmcm.osvideo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Version-safe view and resource helpers.
 */
public class DrawableUtil {

    public static Drawable getDrawable(Context context, int resId) {
        // From API 21 the context resolves the drawable with its theme; below that,
        // Resources.getDrawable is used.
        if (Build.VERSION.SDK_INT >= 21) {
            return context.getDrawable(resId);
        }
        return context.getResources().getDrawable(resId);
    }

    public static int getColor(Context context, int resId) {
        // Context.getColor exists from API 23; older levels read the color through Resources.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(resId);
        }
        return context.getResources().getColor(resId);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view == null || listener == null) {
            return;
        }
        ViewTreeObserver observer = view.getViewTreeObserver();
        // removeOnGlobalLayoutListener exists from API 16; earlier levels only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeOnGlobalLayoutListener(view, listener);
    }

    /** A null activity counts as destroyed. */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        // Below API 17 isDestroyed does not exist, so a non-null activity there is reported as not
        // destroyed.
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }
}
