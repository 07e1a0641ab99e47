package com.cmcm.osvideo.sdk.util;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.ArrayList;

public class TypefaceUtils {
    private static Typeface typeface = null;
    /**
     * Raw list of TextViews waiting for a typeface. It is created on demand and changed under the
     * class lock in applyTypefaceOrQueue.
     */
    private static ArrayList pendingViews;

    public static void setDefaultTypeface(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Apply the typeface to the textView if it is set; otherwise the textView is queued.
     * 
     * @param textView
     *            the specified textView who needs a different typeface.
     */
    public static void applyTypefaceOrQueue(TextView textView) {
        // The check and the queueing share one lock, so each view is either styled or queued.
        synchronized (TypefaceUtils.class) {
            if (typeface != null) {
                textView.setTypeface(typeface);
            } else {
                if (pendingViews == null) {
                    pendingViews = new ArrayList();
                }
                pendingViews.add(textView);
            }
        }
    }


    /**
     * Drops all queued views.
     */
    public static void clearPendingViews() {
        if (pendingViews != null) {
            pendingViews.clear();
            // Set to null, so the next queued view creates a new list.
            pendingViews = null;
        }
    }

}
