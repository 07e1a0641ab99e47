package com.cmcm.osvideo.sdk.util;

import android.os.SystemClock;

/**
 * Drops clicks that follow the previous accepted click too closely. Each check that lets a click
 * through records its time.
 */
public class ClickGuard {

    private static long lastClickTime = 0;
    private static long lockedUntil = 0;

    private static synchronized boolean within(long windowMillis) {
        long now = SystemClock.elapsedRealtime();
        // a time before the last click means the clock started over (a new process clock)
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < windowMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True for a click less than 500 ms after the last accepted one. */
    public static boolean isFastClick() {
        return within(500);
    }

    /** True for a click less than 1000 ms after the last accepted one (follow buttons). */
    public static boolean isFastDoubleClick() {
        return within(1000);
    }

    /** True for a click less than 300 ms after the last accepted one (player taps). */
    public static boolean isDoubleClick() {
        return within(300);
    }

    /** Locks clicks for the given time, e.g. while a panel animates. */
    public static synchronized void lockClicks(long millis) {
        lockedUntil = SystemClock.elapsedRealtime() + millis;
    }

    public static synchronized boolean isClickLocked() {
        return SystemClock.elapsedRealtime() < lockedUntil;
    }
}
