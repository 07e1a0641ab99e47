package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.cmcm.osvideo.sdk.VideoSDKManager;

import java.io.File;

/**
 * Device and host-app values sent with comment and behaviour requests.
 */
public class DeviceInfo {

    private static Context context() {
        Context context = VideoSDKManager.getApplication();
        if (context == null) {
            context = VideoSDKManager.getInstance().getActivity();
        }
        return context;
    }

    /** The Android id, or null when no context is set or the id cannot be read. */
    public static String getAndroidId() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /** The host app's version name, or "" when unknown. */
    public static String getAppVersion() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A stable id of this install: the MD5 of the Android id and package name, or of the package
     * name alone when there is no Android id.
     */
    public static String getDeviceIdentifier(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return Md5Util.md5((androidId == null ? "" : androidId) + context.getPackageName());
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The number of CPU cores, counted from /sys/devices/system/cpu/cpuN, as text. */
    public static String getCpuCores() {
        int count = 0;
        File[] files = new File("/sys/devices/system/cpu/").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        if (count == 0) {
            count = Runtime.getRuntime().availableProcessors();
        }
        return String.valueOf(count);
    }
}
