/*
 * Builds a display label for a location from the first non-empty of address, city, provincial,
 * postal code, country and country code. When all of these are empty, it falls back to the
 * coordinates rounded to two decimals. The class also holds two static alias sets filled once at
 * class load.
 */
package com.obsarel.weather.request.util;

import android.text.TextUtils;

import com.obsarel.weather.request.model.ILocationData;

import java.util.HashSet;
import java.util.Locale;

public class LocationNames {
    /**
     * Filled by the static block below; because it is a HashSet, repeated literal entries are
     * stored once.
     */
    private static final HashSet taiwanAliases = new HashSet();
    static {
        taiwanAliases.add("Taiwan");
        taiwanAliases.add("TW");
        taiwanAliases.add("??");
        taiwanAliases.add("??");
    }

    private static final HashSet chinaAliases = new HashSet();
    static {
        chinaAliases.add("China");
        chinaAliases.add("CN");
        chinaAliases.add("??");
        chinaAliases.add("???????");
        chinaAliases.add("??");
        chinaAliases.add("???????");
    }

    public static String getDisplayName(ILocationData locationData) {
        // A null location gives ""; for example, an empty address with city "X" gives "X".
        return locationData == null ? ""
                : (!TextUtils.isEmpty(locationData.getAddress()) ? locationData.getAddress()
                    : !TextUtils.isEmpty(locationData.getCity()) ? locationData.getCity()
                        : !TextUtils.isEmpty(locationData.getProvincial()) ? locationData.getProvincial()
                            : !TextUtils.isEmpty(locationData.getPostalCode()) ? locationData.getPostalCode()
                                : !TextUtils.isEmpty(locationData.getCountry()) ? locationData.getCountry()
                                    : !TextUtils.isEmpty(locationData.getCountryCode()) ? locationData.getCountryCode() : formatCoordinates(locationData));
    }

    /**
     * Locale.US forces '.' as the decimal separator; for example, 31.2304 and 121.4737 give
     * "(31.23, 121.47)", and NaN coordinates print as "NaN".
     */
    private static String formatCoordinates(ILocationData locationData) {
        return "(" + String.format(Locale.US, "%.2f", locationData.getLatitude()) + ", "
                + String.format(Locale.US, "%.2f", locationData.getLongitude()) + ")";
    }
}
