package com.cmcm.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.onews.sdk.NewsSdk;
import com.obsarel.weather.request.source.WeatherSource;
import com.obsarel.weather.request.store.KeyValueStore;

import java.util.concurrent.TimeUnit;

/**
 * The weather settings: the source weather is fetched from, and the values the request library
 * keeps (last request time of each place, request spacing, API key, debug retry), stored in the
 * "weather_settings" preferences.
 */
public class WeatherSettings implements KeyValueStore {

    private static final WeatherSettings INSTANCE = new WeatherSettings();

    /**
     * A place is fetched again from the same source no sooner than this after its last success.
     */
    static final long MIN_REQUEST_INTERVAL = TimeUnit.MINUTES.toMillis(10);

    public static WeatherSettings getInstance() {
        return INSTANCE;
    }

    /**
     * The weather channel serves any coordinates; the forecast API only the city codes of its own
     * city search, so it is kept for the debug retry.
     */
    public static WeatherSource getWeatherSource() {
        return WeatherSource.TWC;
    }

    private WeatherSettings() {
    }

    private SharedPreferences prefs() {
        return NewsSdk.INSTAMCE.getAppContext().getSharedPreferences("weather_settings", Context.MODE_PRIVATE);
    }

    @Override
    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    @Override
    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    @Override
    public long getMinRequestInterval() {
        return MIN_REQUEST_INTERVAL;
    }

    /**
     * The weather channel API key; "" leaves ApiKeyProvider's default.
     */
    @Override
    public String getAppId() {
        return prefs().getString("weather_app_id", "");
    }

    /**
     * When on, a failed weather channel request is tried again with the forecast API.
     */
    @Override
    public boolean isDebugEnabled() {
        return prefs().getBoolean("weather_debug", false);
    }
}
