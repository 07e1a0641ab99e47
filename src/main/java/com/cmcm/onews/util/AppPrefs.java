package com.cmcm.onews.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The news screens' own settings and small states, kept in one preferences file of the
 * application: the Me-tab switches, text size, day/night mode, guides, the list divider and the
 * lock-screen guide position per scenario, daily counters and the last detail-page load log.
 */
public class AppPrefs {
    static final String FILE = "news_app_prefs";

    private static final String KEY_WIFI_IMAGE = "wifi_image_enabled";
    private static final String KEY_NOTIFICATION = "notification_enabled";
    private static final String KEY_GIF_AUTO_PLAY = "gif_auto_play_enabled";
    private static final String KEY_LOCATION = "location_enabled";
    private static final String KEY_INSTA_VIEW = "insta_view_enabled";
    private static final String KEY_DEBUG_SETTING = "debug_setting_enabled";
    private static final String KEY_FEATURE = "feature_enabled";
    private static final String KEY_TEXT_SIZE = "text_size_level";
    private static final String KEY_DISPLAY_MODE = "display_mode";
    private static final String KEY_GUIDED = "detail_guided";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_DAILY_COUNT = "related_daily_count";
    private static final String KEY_LOAD_LOG = "detail_load_log";
    private static final String KEY_DIVIDER_ID = "divider_news_id_";
    private static final String KEY_DIVIDER_TIME = "divider_time_";
    private static final String KEY_LOCK_GUIDE_ID = "lock_guide_news_id_";

    /** Text size levels 1 to 4 (small to xlarge); 2 is normal. */
    private static final int DEFAULT_TEXT_SIZE = 2;
    /** Display mode 1 is night, 2 is day. */
    private static final int NIGHT_MODE = 1;
    private static final int DAY_MODE = 2;

    private static AppPrefs instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private AppPrefs(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The prefs of the context's application (made again if the application changed). */
    public static synchronized AppPrefs getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (instance == null || instance.appContext != appContext) {
            instance = new AppPrefs(appContext);
        }
        return instance;
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Pictures are loaded on Wi-Fi only; off by default. */
    public boolean isWifiImageEnabled() {
        return prefs.getBoolean(KEY_WIFI_IMAGE, false);
    }

    public void setWifiImageEnabled(boolean enabled) {
        put(KEY_WIFI_IMAGE, enabled);
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean(KEY_NOTIFICATION, true);
    }

    public void setNotificationEnabled(boolean enabled) {
        put(KEY_NOTIFICATION, enabled);
    }

    /** The settings switch of gif auto-play; on by default. */
    public boolean isGifAutoPlayEnabled() {
        return prefs.getBoolean(KEY_GIF_AUTO_PLAY, true);
    }

    public void setGifAutoPlayEnabled(boolean enabled) {
        put(KEY_GIF_AUTO_PLAY, enabled);
    }

    /** What the lists read: the same switch as isGifAutoPlayEnabled. */
    public boolean isAutoPlayGif() {
        return isGifAutoPlayEnabled();
    }

    public boolean isLocationEnabled() {
        return prefs.getBoolean(KEY_LOCATION, true);
    }

    public void setLocationEnabled(boolean enabled) {
        put(KEY_LOCATION, enabled);
    }

    public boolean isInstaViewEnabled() {
        return prefs.getBoolean(KEY_INSTA_VIEW, true);
    }

    public void setInstaViewEnabled(boolean enabled) {
        put(KEY_INSTA_VIEW, enabled);
    }

    /** Whether the Me tab shows the entry to the debug settings; off by default. */
    public boolean isDebugSettingEnabled() {
        return prefs.getBoolean(KEY_DEBUG_SETTING, false);
    }

    public void setDebugSettingEnabled(boolean enabled) {
        put(KEY_DEBUG_SETTING, enabled);
    }

    /** The news feature of the SDK; on unless it was turned off. */
    public boolean isFeatureEnabled() {
        return prefs.getBoolean(KEY_FEATURE, true);
    }

    public int getTextSizeLevel() {
        return prefs.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public void setTextSizeLevel(int level) {
        put(KEY_TEXT_SIZE, level);
    }

    /** 1 for night, 2 for day (the default). */
    public void setDisplayMode(int mode) {
        put(KEY_DISPLAY_MODE, mode);
    }

    public boolean isNightMode() {
        return prefs.getInt(KEY_DISPLAY_MODE, DAY_MODE) == NIGHT_MODE;
    }

    /** Whether the detail page's guide popup was already shown. */
    public boolean isGuided() {
        return prefs.getBoolean(KEY_GUIDED, false);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    /** Related-news reports counted toward today's budget of the detail page. */
    public int getDailyCount() {
        return prefs.getInt(KEY_DAILY_COUNT, 0);
    }

    public void setDailyCount(int count) {
        put(KEY_DAILY_COUNT, count);
    }

    /**
     * The list's last card and when it was shown, per scenario: the next time the list opens,
     * the "you read up to here" divider goes after that card.
     */
    public void setLastId(byte scenario, String newsId) {
        put(KEY_DIVIDER_ID + scenario, newsId);
    }

    public void setLastTime(byte scenario, long time) {
        prefs.edit().putLong(KEY_DIVIDER_TIME + scenario, time).apply();
    }

    public String getDividerNewsId(byte scenario) {
        return prefs.getString(KEY_DIVIDER_ID + scenario, "");
    }

    public long getDividerTime(byte scenario) {
        return prefs.getLong(KEY_DIVIDER_TIME + scenario, 0L);
    }

    /**
     * The card the lock-screen guide was shown after, per scenario; "" once the guide was closed
     * or taken.
     */
    public void setLastShownId(byte scenario, String newsId) {
        setLockscreenGuideNewsId(scenario, newsId);
    }

    public void setLockscreenGuideNewsId(byte scenario, String newsId) {
        put(KEY_LOCK_GUIDE_ID + scenario, newsId);
    }

    public String getLockscreenGuideNewsId(byte scenario) {
        return prefs.getString(KEY_LOCK_GUIDE_ID + scenario, "");
    }

    /** The load log of the last detail page (article or video), for the debug screen. */
    public void saveLog(String log) {
        put(KEY_LOAD_LOG, log);
    }

    public void saveDetailLog(String log) {
        saveLog(log);
    }

    public String getLoadLog() {
        return prefs.getString(KEY_LOAD_LOG, "");
    }
}
