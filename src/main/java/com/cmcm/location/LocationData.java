/*
 * A mutable holder for a location's administrative names, codes and coordinates, which builds a
 * short display name from the most specific name it has.
 */
package com.cmcm.location;

public class LocationData {
    private String country = null;
    private String province = null;
    private String city = null;
    private String county = null;
    private String locale;
    private String timeZone;
    /**
     * cityCode starts empty rather than null, and the coordinates start as NaN to mark them
     * unknown. WifiLocator checks them with TextUtils.isEmpty and Double.isNaN.
     */
    private String cityCode = "";
    private String countryCode = null;
    private Double latitude = Double.NaN;
    private Double longitude = Double.NaN;
    private int dataType = -1;

    /**
     * Get parent country of this location
     */
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Get parent province of this location
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Get display name of this location, according to country, city and district.
     * They can be changed by setting the attributes of the location.
     */
    public String getDisplayName() {
        // Takes the first non-null, non-empty name in the order county, city, province, country,
        // and gives "" if all are empty. A city containing a comma is cut before the first comma,
        // so "Springfield,IL" yields "Springfield".
        String name = "";
        if (county != null && county.length() > 0) {
            name = county;
        } else if (city != null && city.length() > 0) {
            if (city != null && city.indexOf(",") != -1) {
                name = city.substring(0, city.indexOf(","));
            } else {
                name = city;
            }
        } else if(province != null && province.length() > 0){
            name = province;
        } else if (country != null && country.length() > 0) {
            name = country;
        }

        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LocationData [country=" + country + ", province="
                + province + ", city=" + city + ", county=" + county
                + ", locale=" + locale + ", timeZone=" + timeZone
                + ", cityCode=" + cityCode + ", countryCode=" + countryCode
                + ", lat=" + latitude + ", lng=" + longitude
                + ", dataType=" + dataType + "]";
    }
}
