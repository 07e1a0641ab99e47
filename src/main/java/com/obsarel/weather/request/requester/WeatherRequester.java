/*
 * Contract both requesters implement: take a location and options, and return a result.
 */
package com.obsarel.weather.request.requester;

import com.obsarel.weather.request.RequestOptions;
import com.obsarel.weather.request.model.ILocationData;

public interface WeatherRequester {

    RequestResult requestWeather(ILocationData locationData, RequestOptions options);
}
