package com.cmcm.onews.util;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

/**
 * Whether the app's home-screen shortcut is pinned. Only API 26 and up can tell; older systems
 * answer false.
 */
public class ShortcutUtils {
    /** The id the app's shortcut is pinned under (see CustomDialog.createShortcut). */
    static final String SHORTCUT_ID = "news_home_shortcut";

    public static boolean hasShortcut(Context context) {
        if (Build.VERSION.SDK_INT < 26 || context == null) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (SHORTCUT_ID.equals(info.getId())) {
                return true;
            }
        }
        return false;
    }
}
