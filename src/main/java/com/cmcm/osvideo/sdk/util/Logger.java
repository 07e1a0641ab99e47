package com.cmcm.osvideo.sdk.util;

import android.util.Log;

import com.cmcm.osvideo.sdk.SdkConfig;

/**
 * The SDK's log: debug lines go out only while SdkConfig.debug is on, errors while enabled is on.
 */
public class Logger {

    /** Error lines are written while this is on. */
    public static boolean enabled = true;

    /** 1 shows player errors and timeouts as toasts as well. */
    public static int debugMode = 0;

    /**
     * Formats msg with args (String.format) when there are any; a bad pattern is logged as it is.
     */
    public static void debug(String tag, String msg, Object... args) {
        if (!SdkConfig.debug) {
            return;
        }
        String text = msg;
        if (args != null && args.length > 0 && msg != null) {
            try {
                text = String.format(msg, args);
            } catch (RuntimeException e) {
                text = msg;
            }
        }
        Log.d(tag, String.valueOf(text));
    }

    public static void log(String tag, String msg) {
        if (SdkConfig.debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (SdkConfig.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
