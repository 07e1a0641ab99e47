package com.cmcm.weather;

import android.content.Context;

import com.cmcm.onews.http.HttpRequestHelper;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.weather.data.WeatherUrls;
import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestOptions;
import com.obsarel.weather.request.requester.HttpClient;
import com.obsarel.weather.request.store.KeyValueStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The request library's configuration in the news app: the app context, the weather settings,
 * the app's language and an HTTP client over HttpURLConnection.
 */
public class WeatherRequestConfig implements RequestConfig {

    /**
     * The key the weather servers know this app by.
     */
    static final String APP_KEY = "Nrus";

    private final HttpClient httpClient = new UrlConnectionClient();

    @Override
    public KeyValueStore getSettings() {
        return WeatherSettings.getInstance();
    }

    @Override
    public Context getContext() {
        return NewsSdk.INSTAMCE.getAppContext();
    }

    @Override
    public HttpClient getProvider() {
        return httpClient;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public String getAppKey() {
        return APP_KEY;
    }

    /**
     * The news language setting, e.g. "en_US".
     */
    @Override
    public String getLanguage() {
        return WeatherUrls.buildLocale(true);
    }

    /**
     * GETs the URL, after DebugConfig.localUrl has pointed placeholder hosts at the debug request
     * host, and returns the body as UTF-8 text. A status of 400 or more throws; options that are
     * enabled (the request no longer wanted) give null without connecting.
     */
    static class UrlConnectionClient implements HttpClient {
        @Override
        public String fetch(String uri, int connectTimeout, int readTimeout, RequestOptions options) {
            if (options != null && options.isEnabled()) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(DebugConfig.getInstance().localUrl(uri)).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setUseCaches(false);
                connection.setRequestProperty("Accept", "application/json");
                int status = connection.getResponseCode();
                if (status >= 400) {
                    throw new IOException("HTTP " + status + " for " + uri);
                }
                return HttpRequestHelper.readAll(connection.getInputStream());
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
