package com.cmcm.onews.util;

import android.content.Context;

/**
 * When this app was installed and last updated, in milliseconds; -1 when the package manager
 * cannot tell.
 */
public class PackageTimeUtils {

    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getLastUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return -1;
        }
    }
}
