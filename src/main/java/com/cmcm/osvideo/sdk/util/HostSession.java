package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.osvideo.sdk.VideoSDKManager;

/**
 * The once-per-install guide tip over the tab bar: available until it has been shown, and only
 * while auto play is on.
 */
public class HostSession {

    private static HostSession instance;

    public static synchronized HostSession getInstance() {
        if (instance == null) {
            instance = new HostSession();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = VideoSDKManager.getApplication();
        return context == null ? null : context.getSharedPreferences("osvideo_pref", Context.MODE_PRIVATE);
    }

    /** True until reset has recorded that the tip was shown. */
    public boolean isAvailable() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean("guide_tip_pending", true);
    }

    /** Auto play as the host set it (VideoSDKManager.setAutoPlay). */
    public boolean isEnabled() {
        return SettingsManager.getInstance().isEnabled();
    }

    /** Records that the tip was shown, so it is not shown again. */
    public void reset() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean("guide_tip_pending", false).apply();
        }
    }
}
