package com.cmcm.onews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cmcm.onews.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug settings that the debug screen (NewsDebugSettingActivity) writes into the default
 * preferences. The request and report hosts, when set, send the app's requests to another
 * server in place of the ones the code names.
 * The other settings are read into memory by init() (or on first use); the screen calls the
 * matching update method after it changed one, and the getters answer from memory.
 */
public class DebugConfig {
    static final String KEY_REQUEST_HOST = "ruquest_host_key";
    static final String KEY_REPORT_HOST = "report_host_key";
    static final String KEY_TOTAL_CHECK = "tatol_check_key";
    static final String KEY_EXTRA_PARAMS = "request_extra_params_key";
    static final String KEY_LIST_DEBUG_MODE = "news_list_debug_mode";
    static final String KEY_LIST_SOURCE = "news_list_source_key";
    static final String KEY_LIST_PUBTIME = "news_list_pubtime_key";
    static final String KEY_LIST_AUTHOR = "news_list_author_key";
    static final String KEY_DETAIL_FONT_EDIT = "news_detail_font_edit_key";
    static final String KEY_WEBVIEW_DEBUG = "enable_detail_page_webview_debug";
    static final String KEY_CLOSE_PUSH_REPEAT = "close_push_repeat_key";
    static final String KEY_CLOSE_PUSH_NEWSID_REPEAT = "close_push_newsid_repeat_key";
    static final String KEY_SHOW_NEWS_ID = "show_news_id_key";
    static final String KEY_SHOW_NOTIFICATION_NEWS_ID = "show_notification_news_id_key";
    static final String KEY_SHOW_PUSH_TYPE = "show_push_type_key";
    static final String KEY_LANGUAGE = "setting_language_key";
    static final String KEY_SHOW_NEWS_LOAD = "show_news_load_key";
    static final String KEY_TRANSLATE = "news_translate_key";
    static final String KEY_CONSOLE = "news_console_key";
    static final String KEY_NEWS_TEST = "news_test_key";
    static final String KEY_CPACK = "news_cpack_key";
    static final String KEY_BODY_TRANSLATE = "newsDetail_body_translate_key";
    static final String KEY_LIST_OPEN_PIC = "news_list_open_pic_key";
    static final String KEY_WIFI_NOT_AUTO_DOWNLOAD = "wifi_not_auto_download_body_key";
    static final String KEY_DEBUG_ANDROID_ID = "modify_android_id";

    private static final String[] SWITCHES = {KEY_TOTAL_CHECK, KEY_LIST_DEBUG_MODE, KEY_LIST_SOURCE,
            KEY_LIST_PUBTIME, KEY_LIST_AUTHOR, KEY_DETAIL_FONT_EDIT, KEY_WEBVIEW_DEBUG,
            KEY_CLOSE_PUSH_REPEAT, KEY_CLOSE_PUSH_NEWSID_REPEAT, KEY_SHOW_NEWS_ID,
            KEY_SHOW_NOTIFICATION_NEWS_ID, KEY_SHOW_PUSH_TYPE, KEY_SHOW_NEWS_LOAD, KEY_TRANSLATE,
            KEY_CONSOLE, KEY_CPACK, KEY_BODY_TRANSLATE, KEY_LIST_OPEN_PIC, KEY_WIFI_NOT_AUTO_DOWNLOAD};

    private static final DebugConfig INSTANCE = new DebugConfig();

    private final Map<String, Boolean> switches = new HashMap<String, Boolean>();
    private String extraParams = "";
    private String newsTestValue = "";
    private String debugAndroidId = "";
    private int languageIndex;
    private boolean loaded;

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    /** Reads every debug setting into memory. */
    public static void init() {
        INSTANCE.load();
    }

    private synchronized void load() {
        SharedPreferences prefs = prefs();
        for (String key : SWITCHES) {
            switches.put(key, prefs.getBoolean(key, false));
        }
        extraParams = prefs.getString(KEY_EXTRA_PARAMS, "");
        newsTestValue = prefs.getString(KEY_NEWS_TEST, "");
        debugAndroidId = prefs.getString(KEY_DEBUG_ANDROID_ID, "").trim();
        languageIndex = prefs.getInt(KEY_LANGUAGE, 0);
        loaded = true;
    }

    private synchronized void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private synchronized boolean isOn(String key) {
        ensureLoaded();
        Boolean on = switches.get(key);
        return on != null && on;
    }

    private synchronized void reload(String key) {
        ensureLoaded();
        switches.put(key, prefs().getBoolean(key, false));
    }

    private SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The request host chosen on the debug screen, or "" when none is. */
    public String getRequestHost() {
        return prefs().getString(KEY_REQUEST_HOST, "");
    }

    /** The report host chosen on the debug screen, or "" when none is. */
    public String getReportHost() {
        return prefs().getString(KEY_REPORT_HOST, "");
    }

    /**
     * The url with its placeholder host (a "*.example" host or the weather API's) replaced by the
     * request host when one is set; any other url, or any url when none is set, comes back as it is.
     */
    public String localUrl(String url) {
        String host = getRequestHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getHost();
        if (name == null || !(name.endsWith(".example") || name.equals("api.weather.com"))) {
            return url;
        }
        String rest = url.substring(url.indexOf(name) + name.length());
        if (uri.getPort() != -1) {
            rest = rest.substring(rest.indexOf(':') + 1 + String.valueOf(uri.getPort()).length());
        }
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + rest;
    }

    // ---- what the screens ask ----

    /** Extra query parameters the debug screen adds to news requests ("" for none). */
    public synchronized String getExtraParams() {
        ensureLoaded();
        return extraParams;
    }

    /** The debug language choice: 0 or 1. */
    public synchronized int getLanguageIndex() {
        ensureLoaded();
        return languageIndex;
    }

    /** The value the debug screen's test report carries. */
    public synchronized String getNewsTestValue() {
        ensureLoaded();
        return newsTestValue;
    }

    /** The Android id set in place of the device's, "" for none. */
    public synchronized String getDebugAndroidId() {
        ensureLoaded();
        return debugAndroidId;
    }

    public synchronized void setDebugAndroidId(String androidId) {
        ensureLoaded();
        debugAndroidId = androidId == null ? "" : androidId.trim();
    }

    public boolean isTotalCheckEnabled() {
        return isOn(KEY_TOTAL_CHECK);
    }

    /** Lists and video pages show the load error codes and logs. */
    public boolean isDebugMode() {
        return isOn(KEY_LIST_DEBUG_MODE);
    }

    public boolean isDebug() {
        return isDebugMode();
    }

    /** The Me tab shows debug as "on" while the lists' debug mode is on. */
    public boolean isDebugOpen() {
        return isDebugMode();
    }

    /** The detail page opens its font and style editor from the share button. */
    public boolean isDebugEnabled() {
        return isOn(KEY_DETAIL_FONT_EDIT);
    }

    /** The detail page pops up the news id and info of the items it shows. */
    public boolean isAnimationEnabled() {
        return isOn(KEY_SHOW_NEWS_ID);
    }

    /** The lists show the button that opens the debug console. */
    public boolean isConsoleEnabled() {
        return isOn(KEY_CONSOLE);
    }

    /** The detail page keeps and shows its load log. */
    public boolean isShowNewsLoad() {
        return isOn(KEY_SHOW_NEWS_LOAD);
    }

    public boolean isLogVisible() {
        return isShowNewsLoad();
    }

    // ---- the debug screen changed a setting ----

    public void updateTotalCheck() {
        reload(KEY_TOTAL_CHECK);
    }

    public synchronized void updateExtraParams() {
        ensureLoaded();
        extraParams = prefs().getString(KEY_EXTRA_PARAMS, "");
    }

    public synchronized void updateLanguage() {
        ensureLoaded();
        languageIndex = prefs().getInt(KEY_LANGUAGE, 0);
    }

    public synchronized void updateNewsTest() {
        ensureLoaded();
        newsTestValue = prefs().getString(KEY_NEWS_TEST, "");
    }

    public void updateNewsListDebugMode() {
        reload(KEY_LIST_DEBUG_MODE);
    }

    public void updateNewsListSource() {
        reload(KEY_LIST_SOURCE);
    }

    public void updateNewsListPubtime() {
        reload(KEY_LIST_PUBTIME);
    }

    public void updateNewsListAuthor() {
        reload(KEY_LIST_AUTHOR);
    }

    public void updateNewsDetailFontEdit() {
        reload(KEY_DETAIL_FONT_EDIT);
    }

    public void updateDetailPageWebViewDebug() {
        reload(KEY_WEBVIEW_DEBUG);
    }

    public void updateClosePushRepeat() {
        reload(KEY_CLOSE_PUSH_REPEAT);
    }

    public void updateClosePushNewsIdRepeat() {
        reload(KEY_CLOSE_PUSH_NEWSID_REPEAT);
    }

    public void updateShowNewsId() {
        reload(KEY_SHOW_NEWS_ID);
    }

    public void updateShowNotificationNewsId() {
        reload(KEY_SHOW_NOTIFICATION_NEWS_ID);
    }

    public void updateShowPushType() {
        reload(KEY_SHOW_PUSH_TYPE);
    }

    public void updateShowNewsLoad() {
        reload(KEY_SHOW_NEWS_LOAD);
    }

    public void updateNewsTranslate() {
        reload(KEY_TRANSLATE);
    }

    public void updateNewsConsole() {
        reload(KEY_CONSOLE);
    }

    public void updateNewsCpack() {
        reload(KEY_CPACK);
    }

    public void updateNewsDetailBodyTranslate() {
        reload(KEY_BODY_TRANSLATE);
    }

    public void updateNewsListOpenPic() {
        reload(KEY_LIST_OPEN_PIC);
    }

    public void updateWifiNotAutoDownloadBody() {
        reload(KEY_WIFI_NOT_AUTO_DOWNLOAD);
    }
}
