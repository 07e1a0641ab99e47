/*
 * Declares one lookup that turns a location into a cached city weather model.
 */
package com.obsarel.weather.request.local;

import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;

public interface WeatherDataSource {
    public CityWeatherDataModel getWeather(ILocationData locationData);
}
