/*
 * Callback interface with one method for a finished request result and one that pairs a location
 * with a weather source.
 */
package com.obsarel.weather.request.requester;

import com.obsarel.weather.request.source.WeatherSource;
import com.obsarel.weather.request.model.ILocationData;

public interface RequestCallback {
    void onResult(RequestResult result);


    void onSourceResult(ILocationData model, WeatherSource source);
}
