/*
 * Holds a singleton over the "setting_pref" SharedPreferences plus an in-memory enabled flag.
 * setAppContext must run before the first getInstance, because the constructor calls
 * getSharedPreferences on that context and a null context throws NullPointerException.
 */
package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.osvideo.sdk.SdkConfig;

public class SettingsManager {
    private static Context appContext;

    private static SettingsManager instance = null;

    private final SharedPreferences prefs;
    private Context context;
    private boolean enabled = true;

    private SettingsManager(Context context) {
        this.context = context;
        this.prefs = this.context.getSharedPreferences("setting_pref",
                Context.MODE_PRIVATE);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * The context captured here is fixed for the instance; later setAppContext calls do not affect
     * it.
     */
    public static SettingsManager getInstance() {
        synchronized (SettingsManager.class) {
            if (instance == null) {
                instance = new SettingsManager(appContext);
            }
        }
        return instance;
    }

    public boolean isAutoPlayEnabled() {
        // With no stored "auto_play" value, auto-play defaults to true only when
        // SdkConfig.productId equals "139".
        return prefs.getBoolean("auto_play", SdkConfig.productId.equals("139"));
    }

    /**
     * Not persisted: it starts as true in every new instance and only setEnabled changes it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
