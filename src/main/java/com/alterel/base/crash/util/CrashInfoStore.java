package com.alterel.base.crash.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The crash handler's stored times and counts, in one preferences file of the app.
 */
public class CrashInfoStore {
    private static final String PREFS = "crash_info";
    private static final String KEY_RECENT_CRASH = "recent_crash_time";
    private static final String KEY_CRASH_FEEDBACK = "last_crash_feedback_time";
    private static final String KEY_BUG_FEED_COUNT = "last_bug_feed_count";
    private static final String KEY_BUG_FEED_TIME = "last_bug_feed_time";

    private static Context appContext;
    private static long appStartTime;

    /**
     * Keeps the application context and the start time of this process.
     */
    public static void init(Context context, long startTime) {
        appContext = context.getApplicationContext();
        appStartTime = startTime;
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getAppStartTime() {
        return appStartTime;
    }

    /**
     * When the app's databases last changed: the newest modification time among the files of its
     * database directory, 0 when there are none.
     */
    public static long getLastUpdateDbTime() {
        File dir = appContext.getDatabasePath("x").getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        long newest = 0;
        if (files != null) {
            for (File file : files) {
                newest = Math.max(newest, file.lastModified());
            }
        }
        return newest;
    }

    public static void saveRecentCrashTime(long time) {
        prefs().edit().putLong(KEY_RECENT_CRASH, time).apply();
    }

    public static long getLastCrashFeedbackTime() {
        return prefs().getLong(KEY_CRASH_FEEDBACK, 0);
    }

    public static void setLastCrashFeedbackTime(long time) {
        prefs().edit().putLong(KEY_CRASH_FEEDBACK, time).apply();
    }

    public static int getLastBugFeedCount() {
        return prefs().getInt(KEY_BUG_FEED_COUNT, 0);
    }

    public static long getLastBugFeedTime() {
        return prefs().getLong(KEY_BUG_FEED_TIME, 0);
    }

    public static void setLastBugFeedCount(int count) {
        prefs().edit().putInt(KEY_BUG_FEED_COUNT, count).apply();
    }

    public static void setLastBugFeedTime(long time) {
        prefs().edit().putLong(KEY_BUG_FEED_TIME, time).apply();
    }
}
