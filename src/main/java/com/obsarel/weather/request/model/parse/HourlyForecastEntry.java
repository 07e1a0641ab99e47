/*
 * Parses an hourly-forecast JSON response into a list of per-hour records, one for each object in
 * the forecasts array, after the shared metadata status check. WeatherDataConverter reads the
 * hour, temperature, icon, wind and humidity getters to build HourlyForecastData. Unlike the daily
 * parser, no field uses a -100 marker: every missing number reads as 0 and every missing string as
 * empty.
 */
package com.obsarel.weather.request.model.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气通道消息的每一小时的天气
 * */
public class HourlyForecastEntry {

    private long fcstValid;
    private String dayInd;
    private int temp;
    private int dewpt;
    private int hi;
    private int wc;
    private int feelsLike;
    private int iconCode;
    private int iconExtd;
    /**
     * Local forecast time as text; getHour exposes it, and the converter takes the two characters
     * before its first colon as the hour.
     */
    private String fcstValidLocal;
    private int windSpeed;
    private int windFrom;
    private int humidity;
    private int uvIndex;
    private String pressure;

    /**
     * Returns a raw List of HourlyForecastEntry, or null for empty text, a status other than 200,
     * a missing or empty forecasts array, or malformed JSON.
     */
    public static List parseHourlyForecasts(String jsonString){
        List dataList = null;

        if (TextUtils.isEmpty(jsonString)){
            return dataList;
        }
        int statusCode = ResponseMetadata.parseStatusCode(jsonString);
        if (statusCode != 200){
            return dataList;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.optJSONArray("forecasts");
            if (jsonArray != null && jsonArray.length() > 0){
                dataList = new ArrayList();
                for (int i = 0; i < jsonArray.length(); ++ i){
                    // Non-object elements are skipped, so the list may be shorter than the array.
                    JSONObject subJsonObject = jsonArray.optJSONObject(i);
                    if (subJsonObject != null){
                        HourlyForecastEntry hourlyData = new HourlyForecastEntry();
                        hourlyData.fcstValid=subJsonObject.optLong("fcst_valid");
                        hourlyData.dayInd=subJsonObject.optString("day_ind");
                        // A missing temp reads as 0, which cannot be told apart from a real
                        // reading of 0.
                        hourlyData.temp=subJsonObject.optInt("temp");
                        hourlyData.dewpt=subJsonObject.optInt("dewpt");
                        hourlyData.hi=subJsonObject.optInt("hi");
                        hourlyData.wc=subJsonObject.optInt("wc");
                        hourlyData.feelsLike=subJsonObject.optInt("feels_like");
                        hourlyData.iconCode=subJsonObject.optInt("icon_code");
                        hourlyData.iconExtd=subJsonObject.optInt("icon_extd");
                        hourlyData.fcstValidLocal=subJsonObject.optString("fcst_valid_local");
                        hourlyData.windSpeed=subJsonObject.optInt("wspd");
                        // Angle as sent; the converter turns it into a 1 to 8 compass index, or 0
                        // outside 0 to 359.
                        hourlyData.windFrom=subJsonObject.optInt("wdir");
                        hourlyData.humidity=subJsonObject.optInt("rh");
                        hourlyData.uvIndex=subJsonObject.optInt("uv_index");
                        hourlyData.pressure=subJsonObject.optString("mslp");

                        dataList.add(hourlyData);
                    }
                }

            }
        } catch (JSONException e) {
            // Reached only when the text is not a JSON object, before any list is created, so the
            // result is null.
            e.printStackTrace();
        }

        return dataList;
    }

    public int getTemperature() {
        return temp;
    }

    public int getIconCode() {
        return iconCode;
    }

    /**
     * Returns the raw local time text, not an hour number;
     * WeatherTextUtils.parseIntAroundSeparator extracts the hour.
     */
    public String getHour() {
        return fcstValidLocal;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public int getWindFrom() {
        return windFrom;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public int getHumidity() {
        return humidity;
    }

    @Override
    public String toString() {
        return "WeatherChannelHourlyData{"
                + "mFcstValid=" + fcstValid
                + ", mDayInd='" + dayInd + '\''
                + ", mTemp=" + temp
                + ", mDewpt=" + dewpt
                + ", mHi=" + hi
                + ", mWc=" + wc
                + ", mFeelsLike=" + feelsLike
                + ", mIconCode=" + iconCode
                + ", mIconExtd=" + iconExtd
                + ", mHour='" + fcstValidLocal + '\''
                + ", mWindSpeed=" + windSpeed
                + ", mWindFrom=" + windFrom
                + ", mHumulity=" + humidity
                + ", mUVIndex=" + uvIndex
                + ", mPressure='" + pressure + '\''
                + '}';
    }
}
