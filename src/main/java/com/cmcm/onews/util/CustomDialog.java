package com.cmcm.onews.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.onews.sdk.NewsSdk;

/**
 * The app's home-screen shortcut: it opens the launcher screen with ":from" 6, so the launch is
 * reported as coming from the shortcut.
 */
public class CustomDialog {
    private static final int FROM_SHORTCUT = 6;

    /**
     * Pins (API 26 and up) or installs (older launchers) a shortcut with the name and icon
     * resource. Does nothing before the SDK has a context or when the app has no launch screen.
     */
    public static void createShortcut(String name, int iconRes) {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        launch.setAction(Intent.ACTION_MAIN);
        launch.putExtra(":from", FROM_SHORTCUT);
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                ShortcutInfo info = new ShortcutInfo.Builder(context, ShortcutUtils.SHORTCUT_ID)
                        .setShortLabel(name)
                        .setIcon(Icon.createWithResource(context, iconRes))
                        .setIntent(launch)
                        .build();
                manager.requestPinShortcut(info, null);
            }
            return;
        }
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconRes));
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }

    /**
     * True when the named activity of this app is turned off (or unknown), so that a shortcut to
     * it would not open.
     */
    public static boolean isValid(String activityName) {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context.getPackageName(), activityName);
        try {
            pm.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        return pm.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }
}
