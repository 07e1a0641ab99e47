/*
 * Static helpers for DeviceInfo: random numbers, session length, package checks and the stored
 * device id. One time-seeded Random, guarded by a lock, serves nextRandomDouble and id creation; a
 * second Random, created on first use, serves the integer helpers. getOrCreateDeviceId reads and
 * writes PrefStore, so one id persists across calls.
 */
package com.cmcm.osvideo.sdk.behavior.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.osvideo.sdk.VideoSDKManager;

import java.util.Random;

/**
 * Static helpers. getOrCreateDeviceId reads PrefStore through VideoSDKManager's current activity,
 * so that activity must be set before it is called; getSessionSeconds reads it through the
 * application.
 */
public class DeviceUtils {

    static Random random = null;
    /**
     * Guarded by synchronizing on itself in nextRandomDouble.
     */
    private static Random seededRandom = new Random(System.currentTimeMillis());
    private static String cachedValue = null;

    public static double nextRandomDouble() {
        double nextDouble;
        synchronized (seededRandom) {
            nextDouble = seededRandom.nextDouble();
        }
        return nextDouble;
    }

    /**
     * A stored -1 stays -1 and any other negative gives -2; otherwise the result is whole seconds
     * capped at Integer.MAX_VALUE, so 90500 ms gives 90.
     */
    public static int getSessionSeconds() {
        long millis = PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getSessionMillis();
        int i = -1;
        if (-1 != millis) {
            long seconds = millis / 1000;
            if (millis < 0) {
                i = -2;
            } else if (seconds <= 2147483647L) {
                i = (int) seconds;
            } else {
                i = Integer.MAX_VALUE;
            }
        }
        return i;
    }

    public static boolean isSystemApp(Context context) {
        String apkPath = getApkPath(context, context.getPackageName());
        // True only when the app's APK path starts with "/system/app/"; an empty path gives false.
        return TextUtils.isEmpty(apkPath) ? false : apkPath.startsWith("/system/app/");
    }

    public static String getApkPath(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).publicSourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getFixedZeroA(Context ctx) {
        return 0;
    }

    public static int getFixedZeroB() {
        return 0;
    }

    /**
     * Synchronized so that two first calls cannot each create and store a different id.
     */
    public static synchronized String getOrCreateDeviceId() {
        PrefStore pref = PrefStore.getInstance(VideoSDKManager.getInstance().getActivity().getApplicationContext());
        int deviceIdValue = pref.getDeviceIdValue();

        if (deviceIdValue <= 0) {
            do {
                // nextRandomDouble lies in [0,1), so the product ranges from 0 to 2147483646; the
                // loop rejects 0, which keeps stored ids positive as DeviceInfo expects.
                deviceIdValue = (int) (nextRandomDouble() * 2.147483647E09d);
            } while (deviceIdValue == 0);
            pref.setDeviceIdValue(deviceIdValue);
        }
        return Integer.toString(deviceIdValue);
    }

    /**
     * True only when the Play Store package is installed and the GSF package has FLAG_SYSTEM (bit
     * 1) set.
     */
    public static boolean hasPlayStoreGsf(Context cxt) {
        boolean returnValue;
        if (isPackageInstalled(cxt, "com.android.vending")) {
            PackageInfo packageInfo = getPackageInfoOrNull(cxt, "com.google.android.gsf");
            returnValue = (packageInfo == null || (packageInfo.applicationInfo.flags & 1) != 1) ? false : true;
        } else {
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Any failure, including an unknown package or null input, gives false.
     */
    public static boolean isPackageInstalled(Context cxt, String packageName) {
        boolean isPackageInstalled = false;
        if (!(cxt == null || packageName == null)) {
            try {
                cxt.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
                isPackageInstalled = true;
            } catch (Exception e) {
            }
        }
        return isPackageInstalled;
    }

    /**
     * Returns null rather than throwing for a missing package or null input.
     */
    public static PackageInfo getPackageInfoOrNull(Context cxt, String packageName) {
        PackageInfo packageInfo = null;
        if (!(cxt == null || packageName == null)) {
            try {
                packageInfo = cxt.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            } catch (Exception e) {
            }
        }
        return packageInfo;
    }

    /**
     * nextInt needs max > 0 and returns 0 to max-1.
     */
    public static int randomInt(int max) {
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        return random.nextInt(max);
    }

    /**
     * min is included and max excluded, so (5, 10) gives 5 to 9; max must exceed min.
     */
    public static int randomIntInRange(int min, int max) {
        if (random == null) {
            random = new Random(System.currentTimeMillis());
        }
        return random.nextInt(max - min) + min;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
