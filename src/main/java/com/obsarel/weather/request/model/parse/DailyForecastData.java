/*
 * Parses a daily-forecast JSON response into a list of per-day records that WeatherDataConverter
 * turns into WeatherData. After the shared metadata status check, each object in the forecasts
 * array becomes one record with day and night halves. Temperatures use -100 to mark a missing
 * value so the converter can fall back to other sources, while other missing numbers read as 0.
 * Only the four temperatures and the day icon code have getters; the remaining fields appear only
 * in toString.
 */
package com.obsarel.weather.request.model.parse;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气通道每天的天气
 * */
public class DailyForecastData {
    private long fcstValid;

    private int maxTemp;
    private int minTemp;
    private String sunrise;
    private String sunset;
    private long expireTimeGmt;

    private int dayTemp;
    private int dayIconCode;
    private int dayIconExtd;
    private int dayRh;
    private int dayWspd;
    private int dayWdir;

    private int nightTemp;
    private int nightIconCode;
    private int nightIconExtd;
    private int nightRh;
    private int nightWspd;
    private int nightWdir;

    /**
     * Returns a raw List of DailyForecastData, or null for empty text, a status other than 200, a
     * missing or empty forecasts array, or malformed JSON.
     */
    public static List parseDailyForecasts(String jsonString){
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
                // Array elements that are not JSON objects are skipped, so list positions can
                // differ from array positions, e.g. an array of object, number, object gives two
                // records.
                for (int i = 0; i < jsonArray.length(); ++ i){
                    JSONObject subJsonObject = jsonArray.optJSONObject(i);
                    if (subJsonObject != null){
                        DailyForecastData dailyData = new DailyForecastData();
                        dailyData.fcstValid = subJsonObject.optLong("fcst_valid");
                        // -100 is the missing-value value WeatherDataConverter checks before
                        // falling back to dayTemp and nightTemp.
                        dailyData.maxTemp = subJsonObject.optInt("max_temp", -100);
                        dailyData.minTemp = subJsonObject.optInt("min_temp", -100);
                        dailyData.sunrise = subJsonObject.optString("sunrise");
                        dailyData.sunset = subJsonObject.optString("sunset");
                        dailyData.expireTimeGmt = subJsonObject.optLong("expire_time_gmt");

                        JSONObject dayJsonObject = subJsonObject.optJSONObject("day");
                        if (dayJsonObject != null){
                            dailyData.dayTemp = dayJsonObject.optInt("temp",-100);
                            // A missing icon code reads as 0 and is passed on to
                            // WeatherCodeConverter unchanged.
                            dailyData.dayIconCode = dayJsonObject.optInt("icon_code");
                            dailyData.dayIconExtd = dayJsonObject.optInt("icon_extd");
                            dailyData.dayRh = dayJsonObject.optInt("rh");
                            dailyData.dayWspd = dayJsonObject.optInt("wspd");
                            dailyData.dayWdir = dayJsonObject.optInt("wdir");
                        }
                        else{
                            // Set explicitly because the int default 0 would pass as a real
                            // temperature and stop the converter's fallback chain.
                            dailyData.dayTemp = -100;
                        }
                        JSONObject nightJsonObject = subJsonObject.optJSONObject("night");
                        if (nightJsonObject != null){
                            dailyData.nightTemp = nightJsonObject.optInt("temp", -100);
                            dailyData.nightIconCode = nightJsonObject.optInt("icon_code");
                            dailyData.nightIconExtd = nightJsonObject.optInt("icon_extd");
                            dailyData.nightRh = nightJsonObject.optInt("rh");
                            dailyData.nightWspd = nightJsonObject.optInt("wspd");
                            dailyData.nightWdir = nightJsonObject.optInt("wdir");
                        }
                        else{
                            // Same reason as the day half: a missing night object must read as
                            // -100, not 0.
                            dailyData.nightTemp = -100;
                        }
                        dataList.add(dailyData);
                    }
                }
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw, and it runs before the list exists, so
            // the result is then null.
            e.printStackTrace();
        }

        return dataList;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getDayTemp() {
        return dayTemp;
    }

    public int getDayIconCode() {
        return dayIconCode;
    }

    public int getNightTemp() {
        return nightTemp;
    }

    @Override
    public String toString() {
        return "WeatherChannelDailyData{"
                + "mFcstValid=" + fcstValid
                + ", mMaxTemp=" + maxTemp
                + ", mMinTemp=" + minTemp
                + ", mSunrise='" + sunrise + '\''
                + ", mSunset='" + sunset + '\''
                + ", mDayTemp=" + dayTemp
                + ", mDayIconCode=" + dayIconCode
                + ", mDayIconExtd=" + dayIconExtd
                + ", mDayRh=" + dayRh
                + ", mDayWspd=" + dayWspd
                + ", mDayWdir=" + dayWdir
                + ", mNightTemp=" + nightTemp
                + ", mNightIconCode=" + nightIconCode
                + ", mNightIconExtd=" + nightIconExtd
                + ", mNightRh=" + nightRh
                + ", mNightWspd=" + nightWspd
                + ", mNightWdir=" + nightWdir
                + '}';
    }
}
