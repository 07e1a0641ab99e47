package com.cmcm.osvideo.sdk.behavior.report;

import android.content.Context;

import com.cmcm.osvideo.sdk.VideoSDKManager;

/**
 * The reporter's configuration value, saved at SDK start and sent with each report: the set-up
 * count of this install, as text.
 */
public class ConfigStore {

    private static String value = null;

    public static synchronized void save(String config) {
        value = config;
        Context context = VideoSDKManager.getApplication();
        if (context != null) {
            context.getSharedPreferences("osvideo_behavior", Context.MODE_PRIVATE).edit()
                    .putString("config", config).apply();
        }
    }

    /** The saved value, or "" when none was saved. */
    public static synchronized String get() {
        if (value == null) {
            Context context = VideoSDKManager.getApplication();
            if (context != null) {
                value = context.getSharedPreferences("osvideo_behavior", Context.MODE_PRIVATE).getString("config", null);
            }
        }
        return value == null ? "" : value;
    }
}
