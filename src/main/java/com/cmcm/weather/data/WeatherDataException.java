/*
 * Checked exception that carries only a message string and adds no fields or behaviour of its own
 * to Exception.
 */
package com.cmcm.weather.data;

public class WeatherDataException extends Exception {
    public WeatherDataException(String msg) {
        super(msg);
    }
}
