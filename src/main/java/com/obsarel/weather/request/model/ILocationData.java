package com.obsarel.weather.request.model;

import android.os.Parcelable;
import android.text.TextUtils;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A place weather is requested for: coordinates, names from country down to address, and codes.
 * LocationDataImpl holds the values; the members below it without a body of their own are other
 * names the searchers and views use for the same values.
 */
public interface ILocationData extends Parcelable {
    double getLatitude();

    double getLongitude();

    String getAddress();

    String getCity();

    String getProvincial();

    String getCountry();

    String getPostalCode();

    String getCountryCode();

    String getCityCode();

    String getCityHash();

    void setLocale(String locale);

    void setTimeZone(TimeZone timeZone);

    void setLatitude(double latitude);

    void setLongitude(double longitude);

    void setAddress(String address);

    void setCity(String city);

    void setProvincial(String provincial);

    void setCountry(String country);

    void setCountryCode(String countryCode);

    void setCityCode(String cityCode);

    void setClientIp(String clientIp);

    String getName();

    void setName(String name);

    /**
     * Null when the values cannot be written as JSON.
     */
    JSONObject toJson();

    /**
     * True for the marker made by LocationDataFactory.createInvalid (city code "-1"), with or
     * without coordinates.
     */
    boolean isDefaultLocation();

    default String getCityName() {
        return getCity();
    }

    default String getStateName() {
        return getProvincial();
    }

    default void setState(String state) {
        setProvincial(state);
    }

    default String getCountryName() {
        return getCountry();
    }

    /**
     * The search services send the city code as "cc".
     */
    default void setCc(String cityCode) {
        setCityCode(cityCode);
    }

    default void setIp(String ip) {
        setClientIp(ip);
    }

    /**
     * The searchers' short id of a place: the part of its address that its city, state and
     * country don't already say ("" when they say it all), or the district. It is shown as the
     * place's name in search results.
     */
    default void setLocationId(String locationId) {
        setName(locationId);
    }

    default String getDisplayName() {
        return getName();
    }

    /**
     * Names the cached weather files and request times of this place: the hash of its names, so
     * one place keeps one key across searches, saves and restarts.
     */
    default String getLocationKey() {
        return getCityHash();
    }

    default boolean isInvalid() {
        return isDefaultLocation();
    }

    /**
     * A located point without a place yet: the invalid marker carrying coordinates, as
     * LocationUpdater makes it from a position fix.
     */
    default boolean isVoidCity() {
        return isInvalid() && !Double.isNaN(getLatitude()) && !Double.isNaN(getLongitude());
    }

    /**
     * A void city is first looked up by its coordinates to find the place it lies in.
     */
    default boolean needsLocationLookup() {
        return isVoidCity();
    }

    /**
     * True when there is no name to show: the invalid marker, or none of city, state and country.
     */
    default boolean isEmpty() {
        return isInvalid() || (TextUtils.isEmpty(getCity()) && TextUtils.isEmpty(getProvincial())
                && TextUtils.isEmpty(getCountry()));
    }
}
