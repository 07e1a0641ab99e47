/*
 * Holds the single manager instance, created when this class initializes.
 */
package com.obsarel.weather.request;

class WeatherRequestManagerHolder {
    static final WeatherRequestManager instance = new WeatherRequestManager();
}
