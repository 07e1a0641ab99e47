/*
 * Fetches a forecast for one city code from a single HTTP endpoint, parses it, caches the raw
 * response and wraps the parsed parts in a city weather model. requestWeather runs a fixed series
 * of guards (location, network, throttle, city code) before any network call, and each failing
 * guard returns a result that carries only an error code. buildCmUrl builds the address from the
 * shared request settings. RequestTimes holds the per-location time of the last success, which the
 * throttle reads and the final step writes.
 */
package com.obsarel.weather.request.requester;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestOptions;
import com.obsarel.weather.request.ResultCode;
import com.obsarel.weather.request.WeatherFileCache;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.local.ForecastParser;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.util.DeviceInfo;

import java.io.IOException;

public class CmWeatherRequester implements WeatherRequester {
    @Override
    public RequestResult requestWeather(ILocationData locationData, RequestOptions options) {
        // One result object is filled in as the method runs; every early return hands it back with
        // only the error type set, and data is set only on success.
        RequestResult result = new RequestResult();
        if (locationData == null) {
            result.setErrorType(ResultCode.PARAM_ERR_NULL_LOCATIONDATA);
            return result;
        }
        RequestConfig cfg = WeatherRequestManager.getInstance().getSettings();
        Context context = cfg.getContext();

        if (!DeviceInfo.isNetworkConnected(context)) {
            result.setErrorType(ResultCode.NO_NETWORK);
            return result;
        }

        // The stored time reads as zero for a location never fetched, so diff equals the current
        // epoch milliseconds and a first request normally passes; the interval is compared against
        // a millisecond difference.
        long interval = cfg.getSettings().getMinRequestInterval();
        long r = RequestTimes.getCmRequestTime(locationData);
        long diff = System.currentTimeMillis() - r;
        if (diff < interval) {
            result.setErrorType(ResultCode.TOO_FREQUENCY);
            return result;
        }

        String cityCode = locationData.getCityCode();
        if (TextUtils.isEmpty(cityCode)) {
            result.setErrorType(ResultCode.EMPTY_CITYCODE);
            return result;
        }

        String cmUrl = buildCmUrl(cityCode);
        HttpClient client = cfg.getProvider();
        String response;
        try {
            // Any exception from the client, not just an I/O one, becomes HTTP_ERR with a text
            // description; 20000 is passed as both the connect and the read timeout.
            response = client.fetch(cmUrl, 20000, 20000, options);
        } catch (Exception e) {
            result.setErrorType(ResultCode.HTTP_ERR);
            result.setErrorMessage(DeviceInfo.describeException(e));
            return result;
        }
        // With enabled options the fetched response is dropped and null is returned instead of a
        // result, even before the empty-body check, so callers must handle null.
        if (options != null && options.isEnabled()) {
            return null;
        }
        if (TextUtils.isEmpty(response)) {
            result.setErrorType(ResultCode.EMPTY_HTTP_RESPONSE);
            return result;
        }

        ForecastParser cmWeatherParser = new ForecastParser();
        // Parsing runs before caching, so a response the parser rejects is never written to the
        // cache.
        if (!cmWeatherParser.parseResponse(response, cityCode)) {
            result.setErrorType(ResultCode.PARSE_CM_ERR);
            return result;
        }
        try {
            // A failed write throws away the parsed data and reports SAVE_ERR.
            WeatherFileCache.saveToCache(locationData, response);
        } catch (IOException e) {
            result.setErrorType(ResultCode.SAVE_ERR);
            result.setErrorMessage(DeviceInfo.describeException(e));
            return result;
        }
        CityWeatherDataModel data = new CityWeatherDataModel(locationData);
        data.setHourlyForecasts(cmWeatherParser.getHourlyForecasts());
        data.setWeatherList(cmWeatherParser.getForecasts(), cmWeatherParser.getAlertWeather());
        data.setSunPhaseTimeInfo(cmWeatherParser.getSunPhase());
        data.setAlertWeatherList(cmWeatherParser.getAlerts());
        result.setErrorType(ResultCode.SUCCESS);
        result.setData(data);
        // The throttle time is recorded only after a full success, so a failed attempt can be
        // retried at once.
        RequestTimes.setCmRequestTime(locationData, System.currentTimeMillis());
        return result;
    }

    /**
     * Builds the request address from the shared settings; test mode picks the staging server,
     * otherwise the production one is used.
     */
    private String buildCmUrl(String cityCode) {
        RequestConfig config = WeatherRequestManager.getInstance().getSettings();
        String server = "";
        if (config.isTestMode()) {
            server = "https://forecast-staging.example/api/forecasts?";
        } else {
            server = "https://forecast-api.example/api/forecasts?";
        }
        String f = config.getAppKey();
        Context context = config.getContext();
        StringBuilder builder = new StringBuilder(server);
        builder.append("f=").append(f);
        // Only the city code is encoded on its own; the other values are appended exactly as
        // returned.
        builder.append("&cc=").append(Uri.encode(cityCode));
        builder.append("&tz=").append(DeviceInfo.getTimeZoneId());
        String language = config.getLanguage();
        builder.append("&lang=").append(language);
        builder.append("&v=").append(DeviceInfo.getAppVersion(context));
        builder.append("&u=").append(DeviceInfo.getAndroidId(context));
        String uri = builder.toString();
        // This second pass encodes the whole address but leaves every character in the allowed
        // list untouched, '%' included, so escapes made for the city code are not encoded twice: a
        // code "a b" becomes "a%20b" above and stays that way here.
        uri = Uri.encode(uri, "@#&=*+-_.,:!?()/~'%");
        return uri;
    }
}
