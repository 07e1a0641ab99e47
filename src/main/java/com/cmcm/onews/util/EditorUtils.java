package com.cmcm.onews.util;

import android.content.SharedPreferences;

/**
 * Writes a preferences editor without blocking the caller: the change is in memory at once and
 * goes to disk in the background.
 */
public class EditorUtils {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
