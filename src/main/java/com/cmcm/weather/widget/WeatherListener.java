/*
 * Declares no methods, so implementing it adds no behaviour. NewsLockWeatherView holds one empty
 * anonymous instance of it.
 */
package com.cmcm.weather.widget;

public interface WeatherListener {
}
