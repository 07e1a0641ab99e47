package com.cmcm.onews.util;

import android.content.Context;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.event.EventLockScreenChanged;
import com.cmcm.onews.event.EventLockerScreenOpen;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.sdk.NewsSdk;

/**
 * The lock-screen news switch (kept by ConfigManager) as the lists and the lock-screen pages use
 * it: whether to offer turning it on, and turning it on.
 */
public class LockerHelper {

    private static ConfigManager config() {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        return context == null ? null : ConfigManager.getInstance(context);
    }

    /** True while lock-screen news is off. */
    public static boolean isLocked() {
        ConfigManager config = config();
        return config != null && !config.isLockScreenEnabled();
    }

    /** Whether the entry that turns lock-screen news on may be shown: while it is off. */
    public static boolean isEnabled() {
        return isLocked();
    }

    /** The list guide is offered while lock-screen news is off and the switch was never used. */
    public static boolean isLockscreenGuideEnabled() {
        ConfigManager config = config();
        return isLocked() && !config.isLockScreenEnableUse();
    }

    /** Turns lock-screen news on from a list guide; the settings switch follows. */
    public static void enableLockscreenNews() {
        ConfigManager config = config();
        if (config == null) {
            return;
        }
        config.enableLockScreenUse();
        config.setLockScreenEnabled(true);
        NewsEventBus.getInstance().add(new EventLockScreenChanged());
    }

    /** Turns lock-screen news on from a lock-screen page; the lists also drop their guides. */
    public static void openLocker() {
        enableLockscreenNews();
        NewsEventBus.getInstance().add(new EventLockerScreenOpen());
    }
}
