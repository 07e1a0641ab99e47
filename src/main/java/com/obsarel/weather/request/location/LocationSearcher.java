/*
 * Contract for finding locations by text query or by latitude and longitude.
 */
package com.obsarel.weather.request.location;

import com.obsarel.weather.request.RequestOptions;

import java.util.List;

public interface LocationSearcher {

    List searchByQuery(String query, RequestOptions options);
    List searchByGeo(double latitude, double longitude, RequestOptions options);

}
