/*
 * Converts JSON objects from a cached weather response into model objects: current or daily
 * weather data, hourly forecasts, sun phase times and alerts. Each method reads fixed short keys
 * and copies them into setters as named in the code, leaving a field at its default when the key
 * is absent or malformed. parseWeatherData is the only one declaring JSONException, raised when a
 * code array element cannot be read as an int; other bad values are skipped or caught field by
 * field.
 */
package com.obsarel.weather.request.local;

import android.text.TextUtils;

import com.obsarel.weather.request.model.AlertWeatherData;
import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeatherJsonParser {

    public static WeatherData parseWeatherData(JSONObject json) throws JSONException {
        WeatherData result = new WeatherData();
        // isNull is true for both a missing key and an explicit JSON null, so either leaves the
        // field unset.
        if (!json.isNull("date")) {
            result.setDate(json.optString("date"));
        }
        if (!json.isNull("d")) {
            result.setDay(json.optString("d"));
        }
        if (!json.isNull("wc")) {
            // optJSONArray gives null when the value is not an array, so a string here is skipped
            // rather than failing.
            JSONArray wc = json.optJSONArray("wc");
            if (wc != null) {
                int[] codes = new int[wc.length()];
                for (int i = 0; i < codes.length; i++) {
                    // getInt, unlike optInt, throws on an element such as "x", which aborts the
                    // whole parse.
                    codes[i] = wc.getInt(i);
                }
                result.setWeatherCodes(codes);
            }
        }
        if (!json.isNull("wctd")) {
            JSONArray wc = json.optJSONArray("wctd");
            if (wc != null) {
                int[] codes = new int[wc.length()];
                for (int i = 0; i < codes.length; i++) {
                    codes[i] = wc.getInt(i);
                }
                result.setWeatherCodesToday(codes);
            }
        }
        if (!json.isNull("tn")) {
            result.setTemperatureNow(json.optInt("tn"));
        }
        if (!json.isNull("tl")) {
            result.setTemperatureLow(json.optInt("tl"));
        }
        if (!json.isNull("th")) {
            result.setTemperatureHigh(json.optInt("th"));
        }
        // The value is read as a string so both "85" and 85 parse; a non-numeric or decimal value
        // is dropped silently.
        if (!json.isNull("aqi") && !TextUtils.isEmpty(json.getString("aqi"))) {
            try {
                result.setPm25(Integer.parseInt(json.getString("aqi")));
            } catch (Exception e) {
                // ignore
            }
        }
        if (!json.isNull("kph")) {
            JSONArray kph = json.optJSONArray("kph");
            // Only the first entry of each wind speed array is kept.
            if (kph != null && kph.length() > 0) {
                result.setWindSpeedKph(kph.optString(0));
            }
        }
        if (!json.isNull("mph")) {
            JSONArray mph = json.optJSONArray("mph");
            if (mph != null && mph.length() > 0) {
                result.setWindSpeedMph(mph.optString(0));
            }
        }
        if (!json.isNull("fl")) {
            try {
                result.setApparentTemperature(Integer.parseInt(json.getString("fl")));
            } catch (Exception e) {
                // ignore
            }
        }

        // 湿度
        String rh = json.optString("rh");
        // isDigitsOnly rejects signs and decimals, so "-5" or "45.5" leave humidity unset;
        // parseInt can still fail on a digit string too large for an int.
        if (!TextUtils.isEmpty(rh) && TextUtils.isDigitsOnly(rh)) {
            try {
                result.setRelativeHumidity(Integer.parseInt(rh));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String v_km = json.optString("v_km");
        // Float.valueOf accepts decimals, so "9.5" becomes 9.5; optString returns an empty string
        // for a missing key, which this guard skips.
        if (!TextUtils.isEmpty(v_km)) {
            try {
                result.setVisibility(Float.valueOf(v_km));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!json.isNull("wd")) {
            // 风向
            JSONArray wd = json.optJSONArray("wd");
            if (wd != null && wd.length() > 0) {
                result.setWindDirection(wd.optInt(0));
            }
        }

        String p_mb = json.optString("p_mb");
        if (!TextUtils.isEmpty(p_mb)) {
            try {
                result.setPressure(Float.valueOf(p_mb));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        String up = json.optString("up");
        if (!TextUtils.isEmpty(up)) {
            try {
                // The value is in seconds and is stored in milliseconds, for example "1500"
                // becomes 1500000.
                long timestamp = Long.valueOf(up) * 1000;
                result.setUpdateTime(timestamp);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return result;
    }

    public static HourlyForecastData parseHourlyForecast(JSONObject json) {
        // Returns null for the JSONObject.NULL sentinel that org.json uses for an explicit JSON
        // null.
        if (json == JSONObject.NULL) {
            return null;
        }
        HourlyForecastData result = new HourlyForecastData();
        String strTime = json.optString("h");
        try {
            // A digits-only check keeps negative or non-numeric hours from being set; the catch
            // covers digit strings beyond int range.
            if (!TextUtils.isEmpty(strTime) && TextUtils.isDigitsOnly(strTime)) {
                int time = Integer.parseInt(strTime);
                result.setTime(time);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Each array key is copied element by element with optInt or optString, so a non-numeric
        // entry becomes 0 or its string form instead of failing.
        JSONArray wc = json.optJSONArray("wc");
        if (wc != null) {
            int[] temperatures = new int[wc.length()];
            for (int i = 0; i < temperatures.length; i++) {
                temperatures[i] = wc.optInt(i);
            }
            result.setTemperatures(temperatures);
        }

        // These keys default to 0 when absent because optInt is used without a fallback.
        result.setWeatherCode(json.optInt("tm"));
        result.setWindSpeed(json.optInt("tm_f"));
        result.setHumidity(json.optInt("uvi"));

        JSONArray wd = json.optJSONArray("wd");
        if (wd != null) {
            int[] windDirections = new int[wd.length()];
            for (int i = 0; i < windDirections.length; i++) {
                windDirections[i] = wd.optInt(i);
            }
            result.setWindDirections(windDirections);
        }

        JSONArray ws = json.optJSONArray("ws");
        if (ws != null) {
            int[] precipitations = new int[ws.length()];
            for (int i = 0; i < precipitations.length; i++) {
                precipitations[i] = ws.optInt(i);
            }
            result.setPrecipitations(precipitations);
        }

        JSONArray mph = json.optJSONArray("mph");
        if (mph != null) {
            String[] summaries = new String[mph.length()];
            for (int i = 0; i < summaries.length; i++) {
                summaries[i] = mph.optString(i);
            }
            result.setSummaries(summaries);
        }

        JSONArray kph = json.optJSONArray("kph");
        if (kph != null) {
            String[] dates = new String[kph.length()];
            for (int i = 0; i < dates.length; i++) {
                dates[i] = kph.optString(i);
            }
            result.setDates(dates);
        }

        // optString yields an empty string, not null, when the key is missing.
        result.setDescription(json.optString("pop"));

        return result;
    }

    public static SunPhaseTimeInfo parseSunPhase(JSONObject json) {
        if (json == JSONObject.NULL) {
            return null;
        }
        SunPhaseTimeInfo info = new SunPhaseTimeInfo();
        // Sunrise and sunset are stored as the raw strings and set only when non-empty.
        String sr = json.optString("sr");
        if (!TextUtils.isEmpty(sr)) {
            info.setSunrise(sr);
        }
        String ss = json.optString("ss");
        if (!TextUtils.isEmpty(ss)) {
            info.setSunset(ss);
        }
        return info;
    }

    public static AlertWeatherData parseAlert(JSONObject alertJson) {
        if (alertJson == null) {
            return null;
        }

        AlertWeatherData result = new AlertWeatherData();
        // Type, level and status default to 0 when their keys are missing.
        int alertType = alertJson.optInt("at");
        int alertLevel = alertJson.optInt("al");
        long startTime = 0;
        long endTime = 0;
        String strEndTime = alertJson.optString("pt");
        alertJson.optString("et");
        String desc = alertJson.optString("tt");
        String alertTitle = alertJson.optString("desc");
        int alertStatus = alertJson.optInt("source");

        try {
            // pt is in seconds. The start time keeps that value. The end time is 23:59 of the same
            // local day, also in seconds.
            if (!TextUtils.isEmpty(strEndTime) && TextUtils.isDigitsOnly(strEndTime)) {
                // A digits-only pt string is required; otherwise both times stay unset.
                startTime = Long.parseLong(strEndTime);
                result.setStartTime(startTime);
                endTime = getEndOfDayMillis(startTime);
                result.setEndTime(endTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (desc != null) {
            result.setContent(desc.trim());
        }
        if (alertTitle != null) {
            // The pattern matches newline characters, so a two-line title such as "Storm" then
            // "Warning" becomes one line joined by a tab.
            result.setTitle(alertTitle.trim().replaceAll("\\n", "\t"));
        }
        result.setType(alertType);
        result.setLevel(alertLevel);
        result.setStatus(alertStatus);
        return result;
    }

    /**
     * Uses the default time zone; set replaces only date, hour and minute, so the seconds of the
     * input survive. For an input at local 08:15:30 the result is 23:59:30 of that day, returned
     * in seconds after integer division.
     */
    private static long getEndOfDayMillis(long endTimeSeconds) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
        calendar.setTimeInMillis(endTimeSeconds * 1000L);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DATE);
        calendar.set(y, m, d, 23, 59);
        format.format(calendar.getTime());
        return calendar.getTimeInMillis() / 1000L;
    }

}
