/*
 * Fetches weather for a location's coordinates as three separate responses (daily, hourly and
 * current), then parses and converts each one, caches the raw text and returns a combined city
 * weather model. The guards match those of the city-code requester, except that coordinates take
 * the place of the city code, and the throttle uses its own per-location timestamp from
 * RequestTimes. Every parse or conversion step must give a non-empty result; the first one that
 * fails ends the request with its own error code and a truncated copy of the responses involved.
 */
package com.obsarel.weather.request.requester;

import android.content.Context;
import android.text.TextUtils;

import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestOptions;
import com.obsarel.weather.request.ResultCode;
import com.obsarel.weather.request.WeatherFileCache;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.parse.CurrentConditionData;
import com.obsarel.weather.request.model.parse.DailyForecastData;
import com.obsarel.weather.request.model.parse.HourlyForecastEntry;
import com.obsarel.weather.request.model.parse.WeatherDataConverter;
import com.obsarel.weather.request.util.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TwcWeatherRequester implements WeatherRequester {
    @Override
    public RequestResult requestWeather(ILocationData locationData, RequestOptions options) {
        RequestResult result = new RequestResult();
        if (locationData == null) {
            result.setErrorType(ResultCode.PARAM_ERR_NULL_LOCATIONDATA);
            return result;
        }

        RequestConfig settings = WeatherRequestManager.getInstance().getSettings();
        Context context = settings.getContext();

        if (!DeviceInfo.isNetworkConnected(context)) {
            result.setErrorType(ResultCode.NO_NETWORK);
            return result;
        }

        long interval = settings.getSettings().getMinRequestInterval();
        long r = RequestTimes.getTwcRequestTime(locationData);
        long diff = System.currentTimeMillis() - r;
        if (diff < interval) {
            result.setErrorType(ResultCode.TOO_FREQUENCY);
            return result;
        }

        double lat = locationData.getLatitude();
        double lng = locationData.getLongitude();
        // Only NaN is rejected; coordinates outside the valid range go on to the URL builder
        // unchanged.
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            result.setErrorType(ResultCode.INVALID_LALONG);
            return result;
        }

        HttpClient client = settings.getProvider();

        String urlDaily = TwcUrlBuilder.buildDailyForecastUrl(lat, lng);
        String urlHourly = TwcUrlBuilder.buildHourlyForecastUrl(lat, lng);
        String urlCurrent = TwcUrlBuilder.buildCurrentUrl(lat, lng);
        String respDaily;
        String respHourly;
        String respCurrent;
        // The three requests run one after another; an exception in any of them discards the
        // responses already fetched and reports HTTP_ERR.
        try {
            respDaily = client.fetch(urlDaily, 20000, 20000, options);
            respHourly = client.fetch(urlHourly, 20000, 20000, options);
            respCurrent = client.fetch(urlCurrent, 20000, 20000, options);
        } catch (Exception e) {
            result.setErrorType(ResultCode.HTTP_ERR);
            result.setErrorMessage(DeviceInfo.describeException(e));
            return result;
        }
        // All three bodies must be non-empty before anything is parsed.
        if (TextUtils.isEmpty(respDaily) || TextUtils.isEmpty(respHourly) || TextUtils.isEmpty(respCurrent)) {
            result.setErrorType(ResultCode.EMPTY_HTTP_RESPONSE);
            return result;
        }
        // Here the null return comes after the empty-body check, so with enabled options an empty
        // body still yields EMPTY_HTTP_RESPONSE rather than null.
        if (options != null && options.isEnabled()) {
            return null;
        }
        // These short copies are used only in error messages, and parsing always uses the full
        // text. A body longer than 520 characters is cut to its first 512: a 600-character body
        // gives 512, while one of 518 is kept whole.
        String respDaily2 = respDaily;
        String respHourly2 = respHourly;
        String respCurr2 = respCurrent;
        if (respDaily.length() > 520) {
            respDaily2 = respDaily.substring(0, 512);
        }
        if (respHourly.length() > 520) {
            respHourly2 = respHourly.substring(0, 512);
        }
        if (respCurr2.length() > 520) {
            respCurr2 = respCurr2.substring(0, 512);
        }

        // A null or empty list counts as a parse failure, and the message carries the truncated
        // daily body.
        List<DailyForecastData> dailyForecastDatas = DailyForecastData.parseDailyForecasts(respDaily);
        if (dailyForecastDatas == null || dailyForecastDatas.size() == 0) {
            result.setErrorType(ResultCode.PARSE_TWC_DAILY_ERR);
            result.setErrorMessage("respDaily=" + respDaily2);
            return result;
        }
        List<HourlyForecastEntry> hourlyForecastEntries = HourlyForecastEntry.parseHourlyForecasts(respHourly);
        if (hourlyForecastEntries == null || hourlyForecastEntries.size() == 0) {
            result.setErrorType(ResultCode.PARSE_TWC_HOURLY_ERR);
            result.setErrorMessage("respHourly=" + respHourly2);
            return result;
        }
        CurrentConditionData currentConditionData2 = CurrentConditionData.parse(respCurrent);
        if (currentConditionData2 == null) {
            result.setErrorType(ResultCode.PARSE_TWC_CURR_ERR);
            result.setErrorMessage("respCurr=" + respCurr2);
            return result;
        }
        // Sun phase times are derived from the current-conditions data, so a failure here reports
        // the current body.
        SunPhaseTimeInfo sunPhaseTimeInfo = WeatherDataConverter.toSunPhaseTimeInfo(currentConditionData2);
        if (sunPhaseTimeInfo == null) {
            result.setErrorType(ResultCode.PARSE_TWC_SUNPHASE_ERR);
            result.setErrorMessage("respCurr=" + respCurr2);
            return result;
        }
        // Daily weather combines the daily forecasts with current conditions, so its error message
        // carries both truncated bodies.
        ArrayList dailyWeatherDatas = WeatherDataConverter.toDailyWeatherDataList(dailyForecastDatas, currentConditionData2);
        if (dailyWeatherDatas == null || dailyWeatherDatas.size() == 0) {
            result.setErrorType(ResultCode.PARSE_TWC_WEATHER_DATA_ERR);
            result.setErrorMessage("respCurr=" + respCurr2 + ",respDaily=" + respDaily2);
            return result;
        }
        ArrayList hourlyForecasts = WeatherDataConverter.toHourlyForecastList(hourlyForecastEntries);
        if (hourlyForecasts == null || hourlyForecasts.size() == 0) {
            result.setErrorType(ResultCode.PARSE_TWC_HOURLY_FC_ERR);
            result.setErrorMessage("respHourly=" + respHourly2);
            return result;
        }

        try {
            // Each body goes to its own cache slot (current 3, daily 1, hourly 2); if a later
            // write throws, the earlier ones stay stored while the result reports SAVE_ERR.
            WeatherFileCache.saveToCache(locationData, respCurrent, 3);
            WeatherFileCache.saveToCache(locationData, respDaily, 1);
            WeatherFileCache.saveToCache(locationData, respHourly, 2);
        } catch (IOException e) {
            result.setErrorType(ResultCode.SAVE_ERR);
            result.setErrorMessage(DeviceInfo.describeException(e));
            return result;
        }

        CityWeatherDataModel data = new CityWeatherDataModel(locationData);
        data.setSunPhaseTimeInfo(sunPhaseTimeInfo);
        // No alert list is passed with the daily data here, whereas the city-code requester passes
        // one.
        data.setWeatherList(dailyWeatherDatas, null);
        data.setHourlyForecasts(hourlyForecasts);
        result.setData(data);
        result.setErrorType(ResultCode.SUCCESS);
        // As in the other requester, the throttle time is written only on success.
        RequestTimes.setTwcRequestTime(locationData, System.currentTimeMillis());
        return result;

    }
}
