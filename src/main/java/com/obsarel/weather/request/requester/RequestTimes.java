/*
 * Stores the time of the last successful request per location and per source, which the
 * requesters' throttle check reads. Values live in the shared config store, under keys built from
 * a source prefix and the location key.
 */
package com.obsarel.weather.request.requester;

import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.model.ILocationData;

class RequestTimes {
    private static String twcRequestKey(ILocationData data) {
        return "twc_last_request_time." + data.getLocationKey();
    }

    private static String cmRequestKey(ILocationData data) {
        return "cm_last_request_time." + data.getLocationKey();
    }

    /**
     * Returns 0 for a location never recorded; TWC and CM keys differ only in their prefix, so
     * each source is throttled independently.
     */
    public static long getTwcRequestTime(ILocationData data) {
        return WeatherRequestManager.getInstance().getConfig().getLong(twcRequestKey(data), 0);
    }

    public static void setTwcRequestTime(ILocationData data, long value) {
        WeatherRequestManager.getInstance().getConfig().putLong(twcRequestKey(data), value);
    }

    public static long getCmRequestTime(ILocationData data) {
        return WeatherRequestManager.getInstance().getConfig().getLong(cmRequestKey(data), 0);
    }

    public static void setCmRequestTime(ILocationData data, long value) {
        WeatherRequestManager.getInstance().getConfig().putLong(cmRequestKey(data), value);
    }

}
