/*
 * Wraps the "osvideo_pref" SharedPreferences of the SDK application in a lazily created singleton
 * for boolean flags. Each flag lives under a composite key scope + "_" + key, so scope "default"
 * and key "x" become "default_x". The default-scope methods forward to the scoped ones with scope
 * "default".
 */
package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.osvideo.sdk.VideoSDKManager;

public class OsVideoPrefs {
    private static OsVideoPrefs instance;

    private final SharedPreferences prefs;

    /**
     * Requires VideoSDKManager.getApplication() to be available when getInstance first runs.
     */
    private OsVideoPrefs() {
        this.prefs = VideoSDKManager.getApplication().getApplicationContext()
                .getSharedPreferences("osvideo_pref", Context.MODE_PRIVATE);
    }

    /**
     * Locks on every call, so at most one instance is ever created.
     */
    public static OsVideoPrefs getInstance() {
        synchronized (OsVideoPrefs.class) {
            if (instance == null) {
                instance = new OsVideoPrefs();
            }
        }
        return instance;
    }

    /**
     * Unlike putBoolean this does not check for null, so a null scope reads the key "null_" + key.
     */
    public boolean getBoolean(String scope, String key, boolean def) {
        return prefs.getBoolean(scope + "_" + key, def);
    }

    public boolean getDefaultBoolean(String key, boolean def) {
        return getBoolean("default", key, def);
    }

    public void putBoolean(String scope, String key, boolean value) {
        putBoolean(scope, key, value, false);
    }

    /**
     * Null scope or key is silently ignored; sync true uses commit, which writes before returning,
     * while false uses apply, which writes in the background.
     */
    public void putBoolean(String scope, String key, boolean value, boolean sync) {
        if (scope != null && key != null) {
            if (sync) {
                prefs.edit().putBoolean(scope + "_" + key, value).commit();
            } else {
                prefs.edit().putBoolean(scope + "_" + key, value).apply();
            }

        }
    }

    public void putDefaultBoolean(String key, boolean value) {
        putBoolean("default", key, value);
    }
}
