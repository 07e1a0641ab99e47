/*
 * Offers stateless static helpers for request metadata: a one-line exception summary, language
 * normalization, the default time zone ID, an app version string derived from versionCode, the
 * Android ID, and a connectivity check. Helpers that take a Context use it only for system
 * lookups. Most failures are swallowed and give an empty string or false.
 */
package com.obsarel.weather.request.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    /**
     * Gives the simple class name plus message, and for a RuntimeException appends its cause the
     * same way; a checked exception's cause is not shown. Null gives "".
     */
    public static String describeException(Exception e) {
        String str = "";
        if (e == null)
            str = "";
        else {
            str = e.getClass().getSimpleName() + " " + e.getMessage();
            if (e instanceof RuntimeException) {
                Throwable throwable = ((RuntimeException) e).getCause();
                if (throwable != null)
                    str = str + " caused by " + throwable.getClass().getSimpleName() + " " + throwable.getMessage();
            }
        }
        return str;
    }

    /**
     * Only ZH_CN or ZH_TW, matched case-insensitively, pass through with their original case (for
     * example, "zh_cn" returns "zh_cn"); anything else, including null, becomes "EN_US".
     */
    public static String normalizeLanguage(String lang) {
        String norlang = "EN_US";
        if ("ZH_CN".equalsIgnoreCase(lang) || "ZH_TW".equalsIgnoreCase(lang))
            norlang = lang;
        return norlang;
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getAppVersion(Context context) {
        String str = "";
        try {
            // A missing package gives "".
            str = formatVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getAndroidId(Context context) {
        String str = "";
        try {
            // Any exception gives ""; if the setting is absent, Settings returns null, which is
            // passed on.
            str = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception ex) {
        }
        return str;
    }

    /**
     * Splits versionCode into four parts; for example, 123456789 gives 123456789/10000000 = 12,
     * 1234 % 100 = 34, 12345 % 10 = 5 and 6789, so the result is "12.34.5.6789". Locale.US keeps
     * the digits ASCII.
     */
    private static String formatVersion(int versionCode) {
        return String.format(Locale.US, "%d.%d.%d.%d",
                new Object[] { Integer.valueOf(versionCode / 10000000), Integer.valueOf(versionCode / 100000 % 100),
                        Integer.valueOf(versionCode / 10000 % 10), Integer.valueOf(versionCode % 10000) });
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = false;
        if (connectivityManager != null) {
            try {
                // Type 0 is the mobile network and type 1 is Wi-Fi. CONNECTING counts as
                // connected, and mobile is checked first so a true result returns before Wi-Fi is
                // queried.
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
                if (mobileInfo != null) {
                    switch (mobileInfo.getState()) {
                        case CONNECTED:
                        case CONNECTING:
                            flag = true;
                            break;
                        default:
                            break;
                    }
                    if (flag)
                        return flag;
                }
            } catch (Exception ignored) {
            }
            try {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
                if (wifiInfo != null) {
                    switch (wifiInfo.getState()) {
                        case CONNECTED:
                        case CONNECTING:
                            flag = true;
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return flag;
    }
}
