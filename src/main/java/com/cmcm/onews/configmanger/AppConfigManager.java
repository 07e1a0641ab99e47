package com.cmcm.onews.configmanger;

import android.content.Context;

/**
 * The app's own settings (launch count, shortcut and guide flags, search and channel defaults, the
 * SDK's saved value), kept in the same file as ConfigManager's and, like those, read through
 * ConfigProvider from other processes.
 */
public class AppConfigManager {
    static final String KEY_LAUNCH_COUNT = "launch_count";
    static final String KEY_SHORTCUT_CREATED = "shortcut_created";
    static final String KEY_SHORTCUT_INITIALIZED = "shortcut_initialized";
    static final String KEY_SUBSCRIBE_GUIDE_SHOWN = "subscribe_guide_shown";
    static final String KEY_LOCK_GUIDE_ENABLED = "lock_guide_enabled";
    static final String KEY_CHANNEL_CONFIG = "channel_config";
    static final String KEY_DEFAULT_KEYWORD = "default_keyword";
    static final String KEY_SAVED_VALUE = "saved_value";
    static final String KEY_SAVED_VALUE_CATEGORY = "saved_value_category";

    private static AppConfigManager instance;

    private final Context context;

    private AppConfigManager(Context context) {
        this.context = context;
    }

    public static synchronized AppConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private ConfigManager config() {
        return ConfigManager.getInstance(context);
    }

    /** How many times the launch screen was opened. */
    public int getLaunchCount() {
        return config().getInt(KEY_LAUNCH_COUNT, 0);
    }

    public void setLaunchCount(int count) {
        config().putInt(KEY_LAUNCH_COUNT, count);
    }

    public boolean isShortcutCreated() {
        return config().getBoolean(KEY_SHORTCUT_CREATED, false);
    }

    public void setShortcutCreated() {
        config().putBoolean(KEY_SHORTCUT_CREATED, true);
    }

    /** Set once the first shortcut offer has been made. */
    public boolean isShortcutInitialized() {
        return config().getBoolean(KEY_SHORTCUT_INITIALIZED, false);
    }

    public void setShortcutInitialized() {
        config().putBoolean(KEY_SHORTCUT_INITIALIZED, true);
    }

    public boolean isSubscribeGuideShown() {
        return config().getBoolean(KEY_SUBSCRIBE_GUIDE_SHOWN, false);
    }

    public void setSubscribeGuideShown(boolean shown) {
        config().putBoolean(KEY_SUBSCRIBE_GUIDE_SHOWN, shown);
    }

    public void setLockGuideEnabled(boolean enabled) {
        config().putBoolean(KEY_LOCK_GUIDE_ENABLED, enabled);
    }

    /** The hot list's "not interested" guide is for the first launch only. */
    public boolean isDislikeGuideEnabled() {
        return getLaunchCount() <= 1;
    }

    /** The user's channel arrangement that news requests carry; "" for the server's default. */
    public String getChannelConfig() {
        return config().getString(KEY_CHANNEL_CONFIG, "");
    }

    /** The keyword a search starts with when the user gave none; "" for none. */
    public String getDefaultKeyword() {
        return config().getString(KEY_DEFAULT_KEYWORD, "");
    }

    /** The news language and country chosen in the settings, as requests carry it ("en_US"). */
    public String getLocaleCode() {
        return config().getLocale(context).getLocaleTag();
    }

    /** The value the news SDK saved, "" when none. */
    public String getSavedValue() {
        return config().getString(KEY_SAVED_VALUE, "");
    }

    /**
     * Saves the news SDK's value for a category of news. With keepExisting, a value already saved
     * stays.
     */
    public void saveValue(String value, boolean keepExisting, byte category) {
        if (keepExisting && getSavedValue().length() > 0) {
            return;
        }
        config().putString(KEY_SAVED_VALUE, value == null ? "" : value);
        config().putInt(KEY_SAVED_VALUE_CATEGORY, category);
    }
}
