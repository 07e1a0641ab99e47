package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.osvideo.sdk.VideoSDKManager;

/**
 * Whether behaviour reports wait out the first run's start-up: they do until markStarted has been
 * recorded once.
 */
public class ReportState {

    private static ReportState instance;

    public static synchronized ReportState getInstance() {
        if (instance == null) {
            instance = new ReportState();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = VideoSDKManager.getApplication();
        return context == null ? null : context.getSharedPreferences("osvideo_pref", Context.MODE_PRIVATE);
    }

    /** True on the first run of the SDK on this install. */
    public boolean needsDelay() {
        SharedPreferences prefs = prefs();
        return prefs != null && !prefs.getBoolean("report_started", false);
    }

    public void markStarted() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean("report_started", true).apply();
        }
    }
}
