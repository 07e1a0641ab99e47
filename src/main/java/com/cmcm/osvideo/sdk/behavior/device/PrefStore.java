package com.cmcm.osvideo.sdk.behavior.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The behaviour reporter's stored values, in the "osvideo_behavior" preferences file.
 */
public class PrefStore {

    private static PrefStore instance;

    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("osvideo_behavior", Context.MODE_PRIVATE);
    }

    /** The context is read on the first call only. */
    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    /** Whether the active report of this install has been sent. */
    public boolean getFlag() {
        return prefs.getBoolean("active_sent", false);
    }

    public void setFlag(boolean flag) {
        prefs.edit().putBoolean("active_sent", flag).apply();
    }

    /** When reports were last sent, in ms. */
    public long getTimestamp() {
        return prefs.getLong("last_send_time", 0L);
    }

    public void setTimestamp(long time) {
        prefs.edit().putLong("last_send_time", time).apply();
        prefs.edit().putLong("last_time", System.currentTimeMillis()).apply();
    }

    /** Reports go to the test table while this is on. */
    public boolean getDebugEnabled() {
        return prefs.getBoolean("debug_enabled", false);
    }

    /** When anything was last stored by the reporter, in ms. */
    public long getLastTime() {
        return prefs.getLong("last_time", 0L);
    }

    public void putString(String key, String value) {
        prefs.edit().putString("s_" + key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString("s_" + key, null);
    }

    /** How many reports have been sent since install. */
    public int getInt() {
        return prefs.getInt("sent_count", 0);
    }

    public void setInt(int value) {
        prefs.edit().putInt("sent_count", value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong("l_" + key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong("l_" + key, value).apply();
    }

    public long getLongValue(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLongValue(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** The user asked not to be tracked: nothing is sent. */
    public boolean getNoTrack() {
        return prefs.getBoolean("no_track", false);
    }

    public void setNoTrack(boolean noTrack) {
        prefs.edit().putBoolean("no_track", noTrack).apply();
    }

    /** How many reports wait in the queue file. */
    public int getStoredCount() {
        return prefs.getInt("stored_count", 0);
    }

    public void setStoredCount(int count) {
        prefs.edit().putInt("stored_count", count).apply();
    }

    /** How long the current session has lasted, in ms; -1 before the first session start. */
    public long getSessionMillis() {
        long start = prefs.getLong("session_start", -1L);
        return start < 0 ? -1L : System.currentTimeMillis() - start;
    }

    public void setSessionStart(long time) {
        prefs.edit().putLong("session_start", time).apply();
    }

    public int getDeviceIdValue() {
        return prefs.getInt("device_id", 0);
    }

    public void setDeviceIdValue(int value) {
        prefs.edit().putInt("device_id", value).apply();
    }
}
