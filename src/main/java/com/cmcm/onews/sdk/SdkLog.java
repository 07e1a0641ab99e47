/*
 * Gives the SDK static logging under the "onews" tag, gated by one shared switch that setEnabled
 * flips. Every named helper funnels into write, which picks an Android priority and tag. printLog
 * instead takes a numeric level from 0 (verbose) to 3 (warn), and any other number is logged as an
 * error.
 */
package com.cmcm.onews.sdk;

import android.util.Log;

/**
 * The SDK's log. Nothing is written unless logging is enabled (NewsSdk.setLogEnabled and the
 * debug screen switch it); the error level is always written.
 */
public class SdkLog {
    public static final String TAG = "onews";
    public static boolean DEBUG = false;
    /**
     * Read on each call, so turning it on or off affects later messages at once; setEnabled also
     * copies the value into DEBUG, but assigning either field directly leaves the other unchanged.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
        DEBUG = on;
    }

    public static void printLog(String message, int level) {
        // A null message is dropped at every level; levels 0 to 3 are dropped only while disabled,
        // so a level such as 7 or -1 reaches the default branch and is written as an error even
        // with logging off.
        if (message == null || (!enabled && level >= 0 && level <= 3)) {
            return;
        }
        switch (level) {
            case 0:
                Log.v(TAG, message);
                break;
            case 1:
                Log.d(TAG, message);
                break;
            case 2:
                Log.i(TAG, message);
                break;
            case 3:
                Log.w(TAG, message);
                break;
            default:
                Log.e(TAG, message);
                break;
        }
    }

    private static void write(int priority, String tag, String message) {
        // Error priority and above pass even when disabled; a null tag falls back to TAG, and
        // String.valueOf turns a null message into "null".
        if (enabled || priority >= Log.ERROR) {
            Log.println(priority, tag == null ? TAG : tag, String.valueOf(message));
        }
    }

    public static void log(String message) {
        write(Log.DEBUG, TAG, message);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void d(String message) {
        write(Log.DEBUG, TAG, message);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void debug(String message) {
        write(Log.DEBUG, TAG, message);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void debugWithTag(String tag, String message) {
        write(Log.DEBUG, tag, message);
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, TAG, message);
    }

    public static void i(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void info(String message) {
        write(Log.INFO, TAG, message);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message);
    }

    public static void notice(String message) {
        write(Log.INFO, TAG, message);
    }

    public static void trace(String message) {
        // Suffixed tags such as "onews.trace" let a log filter pick out one kind of message.
        write(Log.VERBOSE, TAG + ".trace", message);
    }

    public static void warn(String message) {
        write(Log.WARN, TAG, message);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message);
    }

    public static void logError(String message) {
        write(Log.ERROR, TAG, message);
    }

    public static void logCreate(String name) {
        write(Log.DEBUG, TAG + ".create", name);
    }

    public static void logImage(String message) {
        write(Log.DEBUG, TAG + ".image", message);
    }

    public static void logPlayback(String message) {
        write(Log.DEBUG, TAG + ".playback", message);
    }

    public static void logReport(String message) {
        write(Log.DEBUG, TAG + ".report", message);
    }

    /**
     * A null array writes nothing; otherwise each frame becomes its own debug line, prefixed "
     * at " like a printed Java stack trace.
     */
    public static void logStackTrace(StackTraceElement[] trace) {
        if (trace == null) {
            return;
        }
        for (StackTraceElement element : trace) {
            write(Log.DEBUG, TAG, "    at " + element);
        }
    }
}
