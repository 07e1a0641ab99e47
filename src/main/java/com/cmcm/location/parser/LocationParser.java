/*
 * Turns a location JSON object with short keys into a LocationData. "g" gives the country, "s" the
 * province, "c" the city and "x" the county, plus locale, tz, cc as city code, and lat and lng.
 * Keys that are absent or JSON null leave their field unset. The city value may also overwrite the
 * country or province.
 */
package com.cmcm.location.parser;

import android.text.TextUtils;

import com.cmcm.location.LocationData;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser {
    public static LocationData parse(JSONObject json) throws JSONException {
        LocationData locationData = new LocationData();

        if (!json.isNull("g")) {
            locationData.setCountry(json.getString("g"));
        }

        if (!json.isNull("s")) {
            locationData.setProvince(json.getString("s"));
        }

        if (!json.isNull("c")) {
            String city = json.getString("c");
            if (!TextUtils.isEmpty(city)) {
                // A "c" value containing ", " is split at its last occurrence. With sc "FR" and no
                // "g", "Lyon, France" gives city Lyon and country France. With sc "US",
                // "Springfield, Illinois" gives province Illinois and city Springfield if "s" was
                // absent; otherwise the whole string becomes the city.
                int li = city.lastIndexOf(", ");
                if (li != -1) {
                    String second = city.substring(li + 2);
                    String first = city.substring(0, li);
                    String countryCode = json.optString("sc");

                    boolean handled = false;

                    // "City, Country" form, except for US addresses
                    if ((TextUtils.isEmpty(locationData.getCountry()) || TextUtils.equals(countryCode, locationData.getCountry()))
                            && !TextUtils.equals(countryCode, "US")) {
                        locationData.setCountry(second);
                        locationData.setCity(first);
                        handled = true;
                    }

                    if (!handled) {
                        if (TextUtils.isEmpty(locationData.getProvince())) {
                            locationData.setProvince(second);
                            locationData.setCity(first);
                        } else {
                            locationData.setCity(city);
                        }
                    }
                } else {
                    locationData.setCity(city);
                }
            }
        }

        if (!json.isNull("x")) {
            locationData.setCounty(json.getString("x"));
        }

        if (!json.isNull("locale")) {
            locationData.setLocale(json.getString("locale"));
        }

        if (!json.isNull("tz")) {
            locationData.setTimeZone(json.getString("tz"));
        }

        if (!json.isNull("cc")) {
            locationData.setCityCode(json.getString("cc"));
        }

        // optDouble yields NaN when lat or lng is missing or not numeric.
        locationData.setLatitude(json.optDouble("lat"));
        locationData.setLongitude(json.optDouble("lng"));

        return locationData;
    }

}
