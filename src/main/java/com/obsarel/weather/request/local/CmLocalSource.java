/*
 * Rebuilds a city weather model from the untyped cache file for a location, returning null when
 * reading fails, the text is empty or parsing fails.
 */
package com.obsarel.weather.request.local;

import android.text.TextUtils;

import com.obsarel.weather.request.WeatherFileCache;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;

import java.io.IOException;

public class CmLocalSource implements WeatherDataSource {
    @Override
    public CityWeatherDataModel getWeather(ILocationData locationData) {
        CityWeatherDataModel result = null;
        String json = null;
        try {
            json = WeatherFileCache.readFromCache(locationData);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (!TextUtils.isEmpty(json)) {
            ForecastParser parser = new ForecastParser();
            // The parser is given the city name alongside the cached text; only a true result
            // fills the hourly list, the daily list with its alert weather, the sun phase and the
            // alert list.
            if (parser.parseResponse(json, locationData.getCityName())) {
                result = new CityWeatherDataModel(locationData);
                result.setHourlyForecasts(parser.getHourlyForecasts());
                result.setWeatherList(parser.getForecasts(), parser.getAlertWeather());
                result.setSunPhaseTimeInfo(parser.getSunPhase());
                result.setAlertWeatherList(parser.getAlerts());
            }
        }
        return result;
    }
}
