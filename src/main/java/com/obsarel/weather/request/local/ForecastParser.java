/*
 * Turns one weather JSON response into forecast days, hourly entries, a sun phase record and
 * alerts, picking each section's entry out by the same key. parseResponse drives the work and
 * calls the private parsers, which store their results in fields that the getters return. The
 * fields outlive a call: a section that is missing or empty leaves the earlier result in place, so
 * a reused instance can hand back data from a previous response. The boolean result reports only
 * whether the forecast-day list ends up non-empty.
 */
package com.obsarel.weather.request.local;

import android.text.TextUtils;

import com.obsarel.weather.request.model.AlertWeatherData;
import com.obsarel.weather.request.model.HourlyForecastData;
import com.obsarel.weather.request.model.SunPhaseTimeInfo;
import com.obsarel.weather.request.model.WeatherData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastParser {

    private AlertWeatherData alertWeather;

    /**
     * Hold the latest parsed results; each stays null until its own section is parsed and none is
     * reset at the start of a new call.
     */
    private ArrayList hourlyForecasts;
    private ArrayList forecasts;
    private ArrayList alerts;
    private int responseCode;
    private SunPhaseTimeInfo sunPhase = null;

    /**
     * Returns false for an empty string, for a zero "rc" or when no dated forecast day is
     * collected; a JSONException stops the remaining steps, but the result is still taken from
     * whatever the forecast list holds.
     */
    public boolean parseResponse(String rsp, final String key) {
        boolean result = false;

        if (!TextUtils.isEmpty(rsp)) {
            try {
                JSONObject json = new JSONObject(rsp);
                responseCode = json.optInt("rc");
                if (responseCode != 0 ) {
                    int uvi = 0;
                    // The UV index is read from the hourly_forecast object itself, not from its
                    // key entry; optInt gives 0 when it is missing.
                    JSONObject hourly_forecast = json.optJSONObject("hourly_forecast");
                    if (hourly_forecast != null)
                        uvi = hourly_forecast.optInt("uvi");
                    if (!json.isNull("forecast")) {
                        JSONArray forecast_days = null;
                        JSONObject forecast = json
                                .optJSONObject("forecast");
                        // forecast maps each key to an array of day objects; the forecast list is
                        // rebuilt only when that array has at least one entry.
                        forecast_days = forecast.optJSONArray(key);
                        if (forecast_days != null && forecast_days.length()>0) {
                            forecasts = new ArrayList();
                            for (int i=0; i < forecast_days.length(); i++) {
                                JSONObject forecast_day = forecast_days.optJSONObject(i);
                                if (forecast_day != null) {
                                    WeatherData data = WeatherJsonParser.parseWeatherData(forecast_day);

                                    if (i==0 && data != null) //Today's uvi
                                        data.setUltraviolet(uvi);
                                    // Days whose parsed date is null are dropped, so the list can
                                    // be shorter than the array; the UV value is set on the first
                                    // day before this check.
                                    if (data != null && data.getDate()!=null)
                                        forecasts.add(data);
                                }
                            }
                        }
                    }

                    // Hourly and sun phase parsing each have a catch-all block, so a failure in
                    // one doesn't keep the later sections from being parsed.
                    try {
                        JSONObject hourly_forecasts = json.optJSONObject("hourly_forecast");
                        if (null != hourly_forecasts) {
                            JSONArray hours = hourly_forecasts.optJSONArray(key);
                            parseHourlyForecast(hours);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //太阳起落时间
                    try {
                        JSONObject sunPhaseObject = json.optJSONObject("sun_phase");
                        if (null != sunPhaseObject) {
                            JSONObject datesun = sunPhaseObject.optJSONObject(key);
                            if (null != datesun) {
                                // getJSONObject throws when "td" is missing; the catch below logs
                                // it, and sunPhase keeps its earlier value because parseSunPhase
                                // is never reached.
                                JSONObject timesun = datesun.getJSONObject("td");
                                parseSunPhase(timesun);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //灾害预警
                    JSONObject alertObject = json.optJSONObject("alert_list");
                    // An alert_list with no array under key passes null, which leaves any earlier
                    // alerts untouched.
                    if (alertObject != null)
                        parseAlerts(alertObject.optJSONArray(key));

                } else {
                    return result;
                }
            } catch (JSONException e) {
            }
            // Reached after normal completion or a swallowed JSONException, so forecasts may still
            // hold days from an earlier call.
            if (forecasts != null && forecasts.size()>0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Replaces the hourly list only for a non-empty array; entries that fail to load or parse are
     * logged and skipped, so list positions can differ from array positions.
     */
    private void parseHourlyForecast(JSONArray hourlyForecastArray) {
        if (hourlyForecastArray == null || hourlyForecastArray.length() == 0)
            return;
        // The old list is emptied before it is replaced, so a caller still holding it from an
        // earlier getHourlyForecasts sees it become empty.
        if (hourlyForecasts != null) {
            hourlyForecasts.clear();
            hourlyForecasts = null;
        }

        hourlyForecasts = new ArrayList();
        int length = hourlyForecastArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject hourlyForecast = null;
            try {
                hourlyForecast = hourlyForecastArray.getJSONObject(i);
                HourlyForecastData forecastData = null;
                try {
                    forecastData = WeatherJsonParser.parseHourlyForecast(hourlyForecast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != forecastData) {
                    hourlyForecasts.add(forecastData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void parseSunPhase(JSONObject sunPhaseObject) {
        if (sunPhaseObject == JSONObject.NULL){
            return;
        }
        try{
            // Cleared first so that an exception from the parser leaves sunPhase null rather than
            // an older record.
            sunPhase = null;
            this.sunPhase = WeatherJsonParser.parseSunPhase(sunPhaseObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null array keeps the earlier alerts; any array, even an empty one, replaces them with a
     * fresh list of the entries that parse to non-null.
     */
    private void parseAlerts(JSONArray array){
        if (array == null)
            return ;
        int count = array.length();
        alerts = new ArrayList();
        for (int i = 0; i < count; i++) {
            try {
                AlertWeatherData alert = WeatherJsonParser.parseAlert(array.getJSONObject(i));
                if (alert != null)
                    alerts.add(alert);
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The getters return the field references themselves, so callers share the lists the parser
     * holds.
     */
    public ArrayList getForecasts() {
        return forecasts;
    }

    public ArrayList getAlerts() {
        return alerts;
    }

    public AlertWeatherData getAlertWeather() {
        return alertWeather;
    }

    public ArrayList getHourlyForecasts() {
        return hourlyForecasts;
    }

    public SunPhaseTimeInfo getSunPhase() {
        return sunPhase;
    }

}
