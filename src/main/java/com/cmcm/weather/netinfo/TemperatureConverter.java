/*
 * Converts Celsius to Fahrenheit as 9C/5+32, truncating toward zero: 21.5 gives 70.7, which is
 * returned as 70.
 */
package com.cmcm.weather.netinfo;

public class TemperatureConverter {
    public static int celsiusToFahrenheit(double celsius) {
        double dValue = 9.0 * celsius / 5.0 + 32.0;
        return (int) dValue;
    }
}
