/*
 * Resolves the API key from the manager's stored settings, falling back to a placeholder constant
 * when the stored app id is null or empty.
 */
package com.obsarel.weather.request;

import android.text.TextUtils;

public class ApiKeyProvider {

    private static final String DEFAULT_APP_KEY = "YOUR_API_KEY";

    public static String getApiKey() {
        RequestConfig settings = WeatherRequestManager.getInstance().getSettings();
        String key = settings.getSettings().getAppId();
        if (TextUtils.isEmpty(key)) {
            key = DEFAULT_APP_KEY;
        }
        return key;
    }
}
