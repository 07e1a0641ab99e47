package com.cmcm.onews.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cmcm.onews.MainEntry;

/**
 * Debug settings that the debug screen (NewsDebugSettingActivity) writes into the default
 * preferences. The request and report hosts, when set, send the app's requests to another
 * server in place of the ones the code names.
 */
public class DebugConfig {
    static final String KEY_REQUEST_HOST = "ruquest_host_key";
    static final String KEY_REPORT_HOST = "report_host_key";

    private static final DebugConfig INSTANCE = new DebugConfig();

    public static DebugConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = MainEntry.getAppContext();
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
}
