/*
 * Rebuilds a city weather model from three typed cache files for a location: daily forecasts,
 * hourly forecasts and current conditions. The current conditions are parsed first because both
 * the sun phase and the daily list are derived from them. Any missing, empty or unparseable piece
 * leaves the result null, so callers get either a complete model or nothing.
 */
package com.obsarel.weather.request.local;

import android.text.TextUtils;

import com.obsarel.weather.request.WeatherFileCache;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;
import com.obsarel.weather.request.model.parse.CurrentConditionData;
import com.obsarel.weather.request.model.parse.DailyForecastData;
import com.obsarel.weather.request.model.parse.HourlyForecastEntry;
import com.obsarel.weather.request.model.parse.WeatherDataConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TwcLocalSource implements WeatherDataSource {


    @Override
    public CityWeatherDataModel getWeather(ILocationData locationData) {
        CityWeatherDataModel result = null;
        String dailyForecastsJson;
        String hourlyForecastsJson;
        String currentConditionJson;

        // 缓存类型 1: 每天天气, 2: 每小时天气, 3: 当前天气
        try {
            // All three reads share one try, so an I/O error on any file abandons the whole
            // lookup.
            dailyForecastsJson = WeatherFileCache.readFromCache(locationData, 1);
            hourlyForecastsJson = WeatherFileCache.readFromCache(locationData, 2);
            currentConditionJson = WeatherFileCache.readFromCache(locationData, 3);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // An empty string covers a cache file that was created but never written.
        if (!TextUtils.isEmpty(currentConditionJson) && !TextUtils.isEmpty(hourlyForecastsJson)
                && !TextUtils.isEmpty(dailyForecastsJson)) {
            CurrentConditionData currentConditionData =
                    CurrentConditionData.parse(currentConditionJson);
            if (currentConditionData != null) {
                SunPhaseTimeInfo sunPhaseTimeInfo =
                        WeatherDataConverter.toSunPhaseTimeInfo(currentConditionData);
                if (sunPhaseTimeInfo != null) {
                    List<DailyForecastData> dailyForecastDatas = DailyForecastData
                            .parseDailyForecasts(dailyForecastsJson);
                    ArrayList<WeatherData> weatherDatas = WeatherDataConverter
                            .toDailyWeatherDataList(dailyForecastDatas, currentConditionData);
                    // The daily list combines the parsed forecasts with current conditions; an
                    // empty list stops here before the hourly text is parsed.
                    if (weatherDatas != null && weatherDatas.size() != 0) {
                        List<HourlyForecastEntry> hourlyForecastEntries = HourlyForecastEntry
                                .parseHourlyForecasts(hourlyForecastsJson);
                        ArrayList<HourlyForecastData> hourlyForecastDataList =
                                WeatherDataConverter
                                        .toHourlyForecastList(hourlyForecastEntries);
                        // Hourly data must also be non-empty before a model is built.
                        if (hourlyForecastDataList != null
                                && hourlyForecastDataList.size() != 0) {
                            result = new CityWeatherDataModel(locationData);
                            result.setSunPhaseTimeInfo(sunPhaseTimeInfo);
                            // Alert data is passed as null because no alert file is read here.
                            result.setWeatherList(weatherDatas, null);
                            result.setHourlyForecasts(hourlyForecastDataList);
                        }

                    }
                }
            }
        }
        return result;
    }
}
