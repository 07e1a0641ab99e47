package com.cmcm.onews.util;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;

import com.cmcm.onews.sdk.NewsSdk;

/**
 * What the home-screen launcher allows.
 */
public class LauncherUtils {

    /**
     * True when the launcher cannot take a pinned shortcut (API 26 and up ask the launcher;
     * older launchers take the install-shortcut broadcast).
     */
    public static boolean isShortcutUnsupported() {
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        Context context = NewsSdk.INSTAMCE.getAppContext();
        ShortcutManager manager = context == null ? null : context.getSystemService(ShortcutManager.class);
        return manager == null || !manager.isRequestPinShortcutSupported();
    }
}
