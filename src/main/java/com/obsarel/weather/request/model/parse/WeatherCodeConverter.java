package com.obsarel.weather.request.model.parse;

import com.obsarel.weather.request.model.WeatherCode;

/**
 * Maps the weather channel's icon codes (0 to 47) to WeatherCode values. Day and night icons of
 * the same sky map to one code; WeatherIconMapper picks day or night art later.
 */
public class WeatherCodeConverter {

    /**
     * WeatherCode for each icon code, indexed by icon code.
     */
    private static final WeatherCode[] codes = {
            WeatherCode.LJF,            // 0 tornado
            WeatherCode.RDFB,           // 1 tropical storm
            WeatherCode.JF,             // 2 hurricane
            WeatherCode.DLY,            // 3 strong storms
            WeatherCode.ZLY,            // 4 thunderstorms
            WeatherCode.ZYJX,           // 5 rain and snow
            WeatherCode.XYJX,           // 6 rain and sleet
            WeatherCode.DYJX,           // 7 wintry mix
            WeatherCode.DMMY,           // 8 freezing drizzle
            WeatherCode.MMY,            // 9 drizzle
            WeatherCode.ZDY,            // 10 freezing rain
            WeatherCode.XZY,            // 11 showers
            WeatherCode.MODERATE_RAIN,  // 12 rain
            WeatherCode.LXXX,           // 13 flurries
            WeatherCode.XZX,            // 14 snow showers
            WeatherCode.ZZX,            // 15 blowing and drifting snow
            WeatherCode.ZX,             // 16 snow
            WeatherCode.ZBB,            // 17 hail
            WeatherCode.DYX,            // 18 sleet
            WeatherCode.SCB,            // 19 blowing dust, sandstorm
            WeatherCode.ZW,             // 20 fog
            WeatherCode.YM,             // 21 haze
            WeatherCode.YM,             // 22 smoke
            WeatherCode.HDY,            // 23 breezy
            WeatherCode.HDY,            // 24 windy
            WeatherCode.XX,             // 25 frigid, ice crystals
            WeatherCode.YT,             // 26 cloudy
            WeatherCode.TBYA,           // 27 mostly cloudy (night)
            WeatherCode.TBYA,           // 28 mostly cloudy (day)
            WeatherCode.SY,             // 29 partly cloudy (night)
            WeatherCode.SY,             // 30 partly cloudy (day)
            WeatherCode.DY,             // 31 clear (night)
            WeatherCode.DY,             // 32 sunny
            WeatherCode.YYDDY,          // 33 mostly clear (night)
            WeatherCode.YYDDY,          // 34 mostly sunny
            WeatherCode.ZLYBB,          // 35 rain and hail
            WeatherCode.DY,             // 36 hot
            WeatherCode.XLZY,           // 37 isolated thunderstorms
            WeatherCode.ZLZY,           // 38 scattered thunderstorms
            WeatherCode.ZZY,            // 39 scattered showers (day)
            WeatherCode.HEAVY_RAIN,     // 40 heavy rain
            WeatherCode.ZZX,            // 41 scattered snow showers (day)
            WeatherCode.DX,             // 42 heavy snow
            WeatherCode.BX,             // 43 blizzard
            WeatherCode.NONE,           // 44 not available
            WeatherCode.ZZY,            // 45 scattered showers (night)
            WeatherCode.ZZX,            // 46 scattered snow showers (night)
            WeatherCode.ZLZY,           // 47 scattered thunderstorms (night)
    };

    /**
     * Returns the WeatherCode number for an icon code, or -1 (NONE) for a code outside 0..47 or
     * 44 (not available).
     *
     * @param iconCode the icon code as the response gives it
     * @param observed true for an observation or an hour, where 0 is the tornado icon; false for
     *                 a day part of the daily forecast, whose icon reads 0 when the response has
     *                 no block for that part, so 0 there means no icon
     */
    public static int toWeatherCode(int iconCode, boolean observed) {
        if (iconCode < 0 || iconCode >= codes.length) {
            return WeatherCode.NONE.getCode();
        }
        if (iconCode == 0 && !observed) {
            return WeatherCode.NONE.getCode();
        }
        return codes[iconCode].getCode();
    }
}
