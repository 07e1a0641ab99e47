/*
 * Searches for cities by name through a provider's city search endpoint and turns the JSON reply
 * into ILocationData objects. searchByQuery builds the request URL from shared settings and device
 * details, fetches it through the configured HttpClient and hands a non-empty reply to
 * parseCities, which reads each entry with parseLocation and keeps those LocationValidator
 * accepts. Failures at each step yield null rather than an exception, and the coordinate search
 * returns null.
 */
package com.obsarel.weather.request.location;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obsarel.weather.request.RequestConfig;
import com.obsarel.weather.request.RequestOptions;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.requester.HttpClient;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;
import com.obsarel.weather.request.util.DeviceInfo;
import com.obsarel.weather.request.util.LocationValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiLocationSearch implements LocationSearcher{

    @Override
    public List searchByQuery(String query, RequestOptions options) {
        RequestConfig settings = WeatherRequestManager.getInstance().getSettings();
        String findCityUrlBase = "https://weather.provider-beta.example/api/city/search?";
        // Test mode switches only the host; the path and parameters stay the same.
        if (settings.isTestMode()){
            findCityUrlBase = "https://weather.provider-alpha.example/api/city/search?";
        }

        final String f = settings.getAppKey();
        final Context context = settings.getContext();

        StringBuilder sb = new StringBuilder(findCityUrlBase);
        String language;

        sb.append("f=").append(f);
        // query is encoded as a parameter value, and the whole URL is encoded once below.
        sb.append("&cn=").append(Uri.encode(query));

        language = settings.getLanguage();
        // locale carries the normalized form of the configured language, while lang carries it
        // unchanged.
        sb.append("&locale=").append(DeviceInfo.normalizeLanguage(language));
        sb.append("&lang=").append(language);
        sb.append("&tz=").append(DeviceInfo.getTimeZoneId());
        sb.append("&v=").append(DeviceInfo.getAppVersion(context));
        sb.append("&u=").append(DeviceInfo.getAndroidId(context));

        String findCityParam = sb.toString();
        // The allowed set includes '%', so escapes already made for cn pass through: "São Paulo"
        // becomes "S%C3%A3o%20Paulo" above and is left as is by this pass.
        String findCityUrl = Uri.encode(findCityParam, "@#&=*+-_.,:!?()/~'%");

        HttpClient httpClient = settings.getProvider();
        String rsl = null;
        try {
            // An exception from the provider is logged and ends the search with null; an empty
            // reply also yields null below.
            rsl = httpClient.fetch(findCityUrl, 20000, 20000, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        List locationDatas = null;
        if (!TextUtils.isEmpty(rsl)) {
            locationDatas = parseCities(rsl, options);
        }
        return locationDatas;
    }

    @Override
    public List searchByGeo(double latitude, double longitude, RequestOptions options) {
        return null;
    }

    /**
     * Returns null when errno is missing or non-zero, when data is missing or empty, on a
     * JSONException, or when options reports isEnabled() before an entry is read; otherwise the
     * list holds only entries that pass validation and may be empty.
     */
    private static List parseCities(String response, RequestOptions options) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.isNull("errno") || jsonObject.getInt("errno") != 0) {
                return null;
            } else {
                if (jsonObject.isNull("data")) {
                    return null;
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    int length = jsonArray.length();
                    if (length > 0) {
                        List locations = new ArrayList(length);
                        for (int i = 0; i < length; i++) {
                            if (options != null && options.isEnabled())
                                return null;
                            ILocationData locationData = parseLocation(jsonArray.getJSONObject(i));
                            if (LocationValidator.isValid(locationData)) {
                                locations.add(locationData);
                            }
                        }
                        return locations;
                    } else
                        return null;
                }
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Copies each known key into a new location only when it is present and not JSON null; absent
     * text keys leave the factory's defaults in place.
     */
    private static ILocationData parseLocation(JSONObject object) throws JSONException {
        ILocationData data = LocationDataFactory.createEmpty();
        if (!object.isNull("g")) {
            String englishName = object.getString("g");
            data.setCountry(englishName);
        }
        boolean hasState = false;
        if (!object.isNull("s")) {
            String state = object.getString("s");
            data.setState(state);
            hasState = true;
        }

        if (!object.isNull("c")) {
            String city = object.getString("c");
            if (!TextUtils.isEmpty(city)) {
                //如果没有s字段，则c字段表示"city,state"
                if (hasState) {
                    data.setCity(city);
                }
                else {
                    // Without "s", "c" is split at its first comma and the state starts two
                    // characters later, past the comma and a space: "Springfield, Illinois" gives
                    // city "Springfield" and state "Illinois". A value without a comma sets
                    // neither field.
                    int index = city.indexOf(",");
                    if (index != -1) {
                        String cityName = city.substring(0, index);
                        String state = city.substring(index + 2);
                        data.setCity(cityName);
                        data.setState(state);
                    }
                }
            }
        }

        if (!object.isNull("x")) {
            String id = object.getString("x");
            data.setLocationId(id);
        }
        if (!object.isNull("locale")) {
            String locale = object.getString("locale");
            data.setLocale(locale);
        }
        if (!object.isNull("tz")) {
            String tz = object.getString("tz");
            data.setTimeZone(TimeZone.getTimeZone(tz));
        }
        if (!object.isNull("cc")) {
            String countryCode = object.getString("cc");
            data.setCc(countryCode);
        }
        // optString yields an empty string for a missing key and optDouble yields NaN for missing
        // coordinates, so these three fields are set on every location.
        String ip = object.optString("ip");
        data.setIp(ip != null ? ip : "");
        data.setLatitude(object.optDouble("lat"));
        data.setLongitude(object.optDouble("lng"));
        return data;
    }

}
