/*
 * Parses a current-observation JSON response into one flat object whose getters
 * WeatherDataConverter reads. parse checks the response's metadata status first, then copies
 * values from the observation object and its nested metric object; any failure yields null, not a
 * partly filled object. Numbers missing from the JSON read as 0, except the 24-hour extremes, and
 * pressure stays as text for the converter to parse.
 */
package com.obsarel.weather.request.model.parse;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气通道实时当前天情况
 * */
public class CurrentConditionData {
    /**
     * Observation time as read from obs_time; the converter multiplies it by 1000 for
     * WeatherData's update time.
     */
    private long publishTime;
    private int iconCode;

    private int feelsLike;
    private int windSpeed;
    /**
     * Wind direction angle as sent; the converter maps 0 to 359 onto compass indexes 1 to 8 and
     * anything else to 0.
     */
    private int windFrom;
    private int temperature;
    /**
     * Kept as the raw mslp text; it is empty when absent, which makes the converter's float parse
     * fail and leaves pressure unset.
     */
    private String pressure;
    private int humidity;
    private int uvIndex;
    private String sunrise;
    private String sunset;


    /**
     * Read with optInt defaulting to -100, the value WeatherDataConverter tests for, so a missing
     * value reaches its fallback.
     */
    private int maxTemp24Hour;
    private int minTemp24Hour;

    /**
     * 把天气通道当前天情况原始的json解析为天气通道当天的数据
     */
    public static CurrentConditionData parse(String jsonString){
        // Returns null for empty text, a status other than 200, no observation or metric object,
        // or a JSON error. The status check parses the same text a second time.
        CurrentConditionData currentConditionData = null;

        if (TextUtils.isEmpty(jsonString)){
            return currentConditionData;
        }
        int statusCode = ResponseMetadata.parseStatusCode(jsonString);
        if (statusCode != 200){
            return currentConditionData;
        }
        try {
            // Only this constructor can throw here; the opt getters return defaults instead, so
            // the catch is reached before any instance exists.
            JSONObject jsonObject = new JSONObject(jsonString);

            JSONObject subJsonObject = null;
            // Without an observation object, the method falls through and returns null.
            subJsonObject = jsonObject.optJSONObject("observation");
            if (subJsonObject != null){
                currentConditionData = new CurrentConditionData();
                // optLong yields 0 when obs_time is absent, so a missing time becomes 0 after
                // scaling.
                currentConditionData.publishTime = subJsonObject.optLong("obs_time");
                currentConditionData.iconCode = subJsonObject.optInt("icon_code");
                currentConditionData.windFrom = subJsonObject.optInt("wdir");
                currentConditionData.uvIndex = subJsonObject.optInt("uv_index");
                currentConditionData.sunrise = subJsonObject.optString("sunrise");
                currentConditionData.sunset = subJsonObject.optString("sunset");

                JSONObject metricJsonObject = subJsonObject.optJSONObject("metric");
                // Returns null even though an instance was created, so callers never get
                // observation fields without the metric ones.
                if (metricJsonObject == null) {
                    return null;
                }
                currentConditionData.feelsLike = metricJsonObject.optInt("feels_like");
                currentConditionData.windSpeed = metricJsonObject.optInt("wspd");
                currentConditionData.temperature=metricJsonObject.optInt("temp");
                currentConditionData.pressure=metricJsonObject.optString("mslp");
                currentConditionData.humidity=metricJsonObject.optInt("rh");
                currentConditionData.maxTemp24Hour = metricJsonObject.optInt("temp_max_24hour", -100);
                currentConditionData.minTemp24Hour = metricJsonObject.optInt("temp_min_24hour", -100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return currentConditionData;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getIconCode() {
        return iconCode;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public int getWindFrom() {
        return windFrom;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getPressure() {
        return pressure;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public int getFeelsLike() {
        return feelsLike;
    }

    public String getSunrise() {
        return sunrise;
    }

    public int getMaxTemp() {
        return maxTemp24Hour;
    }

    public int getMinTemp() {
        return minTemp24Hour;
    }

    public String getSunset() {
        return sunset;
    }

    @Override
    public String toString() {
        return "WeatherChannelCurrentConditionData{"
                + "mPublishTime=" + publishTime
                + ", mIconCode=" + iconCode
                + ", mFeelsLike=" + feelsLike
                + ", mWindSpeed=" + windSpeed
                + ", mWindFrom=" + windFrom
                + ", mTemperature=" + temperature
                + ", mPressure='" + pressure + '\''
                + ", mHumulity=" + humidity
                + ", mUVIndex=" + uvIndex
                + ", mSunrise='" + sunrise + '\''
                + ", mSunset='" + sunset + '\''
                + ", mMaxTemp=" + maxTemp24Hour
                + ", mMinTemp=" + minTemp24Hour
                + '}';
    }
}
