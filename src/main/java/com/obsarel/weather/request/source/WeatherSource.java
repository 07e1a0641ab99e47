/*
 * Lists the two weather sources, each with a fixed integer code: TWC is 1 and CM is 2.
 */
package com.obsarel.weather.request.source;

public enum WeatherSource {
    TWC(1),
    CM(2);

    WeatherSource(int code) {
        this.code = code;
    }

    private int code;

    public int getCode() {
        return code;
    }


}
