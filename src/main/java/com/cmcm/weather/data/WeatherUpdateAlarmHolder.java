/*
 * Holds the single WeatherUpdateAlarm, created when getInstance first loads this class.
 */
package com.cmcm.weather.data;

final class WeatherUpdateAlarmHolder {
    public static WeatherUpdateAlarm instance = new WeatherUpdateAlarm();
}
