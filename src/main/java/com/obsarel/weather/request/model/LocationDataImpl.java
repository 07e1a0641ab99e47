/*
 * Implements ILocationData as a plain record: coordinates (NaN until set), address parts, country
 * and city codes, locale, time zone and several free string fields. Two locations are equal when
 * they share a non-empty city code or identical non-NaN coordinates, and isDefaultLocation
 * compares against a shared invalid instance from LocationDataFactory. toJson, toString and the
 * Parcel methods each cover a different subset of the fields, so a field added here must be added
 * to each one it should reach.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 地址数据类.
 *
 */
public class LocationDataImpl implements ILocationData {

    /**
     * Built once when the class loads and shared by every instance; only isDefaultLocation reads
     * it.
     */
    private static ILocationData defaultLocation = LocationDataFactory.createInvalid();

    /**
     * NaN means unknown: toJson leaves out NaN coordinates, and equals never matches on them.
     */
    private double latitude = Double.NaN;
    private double longitude = Double.NaN;
    private String address;
    private String city;
    private String country;
    private String countryCode;
    private String cityCode;
    private String key;
    private String locale;
    private TimeZone timeZone;
    private String provincial;
    private String postalCode;
    private String alias;
    private String clientIp;
    private String data1;
    private String data2;
    private String data3;
    private String name;
    private String data4;

    public LocationDataImpl() {
    }

    /**
     * Reads 16 values in writeToParcel's order; timeZone, clientIp and name are not in the Parcel
     * and stay null after a round trip.
     */
    protected LocationDataImpl(Parcel in) {
        key = in.readString();
        locale = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        city = in.readString();
        provincial = in.readString();
        country = in.readString();
        postalCode = in.readString();
        countryCode = in.readString();
        cityCode = in.readString();
        alias = in.readString();
        data1 = in.readString();
        data2 = in.readString();
        data3 = in.readString();
        data4 = in.readString();
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getProvincial() {
        return provincial;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String getCityHash() {
        // Joins "city" with each non-empty value of city, provincial, address and country, in that
        // order and without separators, and returns the decimal String.hashCode, which may be
        // negative. For example, city "A" plus country "B" hashes "cityAB", the same string as
        // city "AB" alone; with every field empty the hash is taken of "city".
        StringBuilder sb = new StringBuilder("city");
        if (!TextUtils.isEmpty(this.city)) {
            sb.append(this.city);
        }
        if (!TextUtils.isEmpty(this.provincial)) {
            sb.append(this.provincial);
        }
        if (!TextUtils.isEmpty(this.address)) {
            sb.append(this.address);
        }

        if (!TextUtils.isEmpty(this.country)) {
            sb.append(this.country);
        }

        return String.valueOf(sb.toString().hashCode());
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any ILocationData implementation, not only this class; null fails the instanceof
        // check and returns false.
        if (!(o instanceof ILocationData)) {
            return false;
        }
        ILocationData location = (ILocationData) o;
        // Matches when both city codes are equal and this one is non-empty, or when both
        // coordinates compare equal and this object's are not NaN. Double.compare treats 0.0 and
        // -0.0 as different, so those coordinates do not match. If both city codes are null, the
        // first test fails because an empty code is rejected, and only the coordinates decide.
        if ((TextUtils.equals(cityCode, location.getCityCode()) && !TextUtils.isEmpty(cityCode))
                || (Double.compare(latitude, location.getLatitude()) == 0
                    && Double.compare(longitude, location.getLongitude()) == 0
                        && !Double.isNaN(latitude)
                            && !Double.isNaN(longitude))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // equals matches on cityCode or on coordinates, so no field can feed a consistent hash.
        return 0;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * The time zone lives only in memory, toJson and toString; it is not parcelled.
     */
    @Override
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public void setProvincial(String provincial) {
        this.provincial = provincial;
    }

    @Override
    public void setCountry(String country) {
        this.country = country;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    @Override
    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    @Override
    public String getName() { return this.name; }

    @Override
    public void setName(String name) { this.name = name; }

    @Override
    public JSONObject toJson() {
        // JSONObject.put with a null value stores no key, so unset string fields are simply absent
        // from the result.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", key);
            jsonObject.put("locale", locale);
            jsonObject.put("timezone", timeZone);
            // JSONObject rejects NaN doubles with JSONException, so skipping NaN here keeps an
            // unset coordinate from discarding the whole object.
            if (!Double.isNaN(latitude)) {
                jsonObject.put("latitude", latitude);
            }

            if (!Double.isNaN(longitude)) {
                jsonObject.put("longitude", longitude);
            }

            jsonObject.put("address", address);
            jsonObject.put("city", city);
            jsonObject.put("provincial", provincial);
            jsonObject.put("country", country);
            jsonObject.put("postalCode", postalCode);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("cityCode", cityCode);
            jsonObject.put("alias", alias);
            jsonObject.put("clientip", clientIp);
            jsonObject.put("data1", data1);
            jsonObject.put("data2", data2);
            jsonObject.put("data3", data3);
            jsonObject.put("data4", data4);

        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException returns null instead of a partly filled object, so callers must
            // handle null.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Leaves out clientIp, name and the data1 to data4 fields.
        return "LocationDataImpl{" + "key='" + key + '\'' + ", locale='" + locale + '\'' + ", timezone=" + timeZone
                + ", latitude=" + latitude + ", longitude=" + longitude + ", address='" + address + '\'' + ", city='"
                + city + '\'' + ", provincial='" + provincial + '\'' + ", country='" + country + '\''
                + ", postalCode='" + postalCode + '\'' + ", countryCode='" + countryCode + '\'' + ", cityCode='"
                + cityCode + '\'' + ", alias='" + alias + '\'' + '}';
    }

    @Override
    public boolean isDefaultLocation() {
        // Calls equals on the shared invalid instance with this as the argument, so the result
        // follows that instance's equals.
        return defaultLocation.equals(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the Parcel constructor's order of 16 values exactly.
        dest.writeString(key);
        dest.writeString(locale);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(provincial);
        dest.writeString(country);
        dest.writeString(postalCode);
        dest.writeString(countryCode);
        dest.writeString(cityCode);
        dest.writeString(alias);
        dest.writeString(data1);
        dest.writeString(data2);
        dest.writeString(data3);
        dest.writeString(data4);
    }

    /**
     * Creates instances through the protected Parcel constructor; newArray forwards to
     * createArray.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createItem(in);
        }

        public LocationDataImpl[] newArray(int size) {
            return createArray(size);
        }

        public LocationDataImpl createItem(Parcel in) {
            return new LocationDataImpl(in);
        }

        public LocationDataImpl[] createArray(int size) {
            return new LocationDataImpl[size];
        }
    };
}
