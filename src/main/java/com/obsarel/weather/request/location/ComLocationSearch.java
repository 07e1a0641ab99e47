/*
 * Looks up locations by name or by coordinates through the v3 location search and point endpoints
 * and maps the JSON replies into ILocationData objects. Both search methods take a URL from
 * WeatherUrls, encode it as a whole, fetch it through the HttpClient from the shared request
 * settings and pass a non-empty reply to a parser. Name search reads parallel arrays holding one
 * value per match and derives each location id by trimming region parts off the address with
 * trimAddress; coordinate search reads a single location object. A failed fetch or an empty reply
 * gives null, while malformed JSON gives an empty list.
 */
package com.obsarel.weather.request.location;

import android.net.Uri;
import android.text.TextUtils;

import com.obsarel.weather.request.RequestOptions;
import com.obsarel.weather.request.TraceLog;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.requester.HttpClient;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComLocationSearch implements LocationSearcher {

    @Override
    public List searchByQuery(String query, RequestOptions options) {
        String url = WeatherUrls.buildCitySearchUrl(query);
        // The query inside the URL is already encoded as a value; '%' is in the allowed set, so
        // those escapes pass through while other characters outside the set are escaped.
        String findCityUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        return fetchLocations(options, findCityUrl);
    }

    /**
     * Same flow as fetchLocations, but the reply goes to the parser for the single-object result
     * of a coordinate lookup.
     */
    private List fetchGeoLocation(RequestOptions options, String findCityUrl) {
        TraceLog.logDebug("find city Url:" + findCityUrl);

        HttpClient httpClient = WeatherRequestManager.getInstance().getSettings().getProvider();
        String response = null;
        List locationDatas = null;
        try {
            response = httpClient.fetch(findCityUrl, 20000, 20000, options);
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.logInfo("find city json exception");
            return locationDatas;
        }

        if (!TextUtils.isEmpty(response)) {
            locationDatas = parseGeoLocation(response, options);
        }
        return locationDatas;
    }

    /**
     * A fetch exception is logged and returns null, an empty reply also returns null, and
     * otherwise the parser's list is returned.
     */
    private List fetchLocations(RequestOptions options, String findCityUrl) {
        TraceLog.logDebug("find city Url:" + findCityUrl);

        List locations = null;
        HttpClient httpClient = WeatherRequestManager.getInstance().getSettings().getProvider();
        String response = null;
        try {
            response = httpClient.fetch(findCityUrl, 20000, 20000, options);
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.logInfo("find city json exception");
            return locations;
        }
        if (!TextUtils.isEmpty(response)) {
            locations = parseLocations(response, options);
        }
        return locations;
    }

    @Override
    public List searchByGeo(double latitude, double longitude, RequestOptions options) {
        String url = WeatherUrls.buildGeoUrl(latitude, longitude);
        String findCityUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");

        return fetchGeoLocation(options, findCityUrl);
    }

    /**
     * Strips a trailing ", country", then ", adminDistrict", then ", city", each only when it is
     * the exact current end, and then trims a leading country+region or country+city prefix and a
     * leading city. For "Montmartre, Paris, Ile-de-France, France" with city "Paris", region
     * "Ile-de-France" and country "France", the suffix steps give "Montmartre, Paris,
     * Ile-de-France", then "Montmartre, Paris", then "Montmartre", which the prefix steps leave as
     * is. The order matters because each segment only becomes the end once the one after it is
     * gone.
     */
    private static String trimAddress(String address, String country, String adminDistrict, String city) {
        if (TextUtils.isEmpty(address))
            return address;

        boolean countryIsEmpty = TextUtils.isEmpty(country);
        boolean adminDistrictIsEmpty = TextUtils.isEmpty(adminDistrict);
        boolean cityIsEmpty = TextUtils.isEmpty(city);

        String c, a, ci;
        int a_start, s_start, c_start;
        int address_length = address.length();
        c = ", " + country;
        a = ", " + adminDistrict;
        ci = ", " + city;

        if (!countryIsEmpty) {
            // lastIndexOf finds the last occurrence, and the position test accepts it only when
            // exactly the separator plus country remain after it, so a match in the middle of the
            // address is left alone.
            c_start = address.lastIndexOf(c);
            if (c_start == address.length() - country.length() -2
                    && c_start != -1
                    && c_start < address_length) {
                address = address.substring(0, c_start);
            }
        }

        if (!adminDistrictIsEmpty) {
            s_start = address.lastIndexOf(a);
            if (s_start == address.length() -adminDistrict.length() -2
                    && s_start != -1
                    && s_start < address_length) {
                address = address.substring(0, s_start);
            }
        }
        if (!cityIsEmpty) {
            a_start = address.lastIndexOf(ci);
            if (a_start == address.length() -city.length() -2
                    && a_start != -1
                    && a_start < address_length) {
                address = address.substring(0, a_start);
            }
        }

        // Prefix trimming runs only with a country; with a region present the city is also cut
        // from the front, so "Paris, Ile-de-France, France" with city "Paris" shrinks to "Paris"
        // and then to an empty string.
        if (!countryIsEmpty) {
            if (!adminDistrictIsEmpty) {
                if (address.indexOf(country+adminDistrict) == 0) {
                    address = address.substring(country.length() + adminDistrict.length());
                }
                if (address.equals(city) || address.startsWith(city + ", ")) {
                    address = address.substring(city.length());
                }
                if (address.startsWith(", ")) {
                    address = address.substring(2);
                }
            } else if (!cityIsEmpty) {
                if (address.indexOf(country+city) == 0) {
                    address = address.substring(country.length() + city.length());
                }
                if (address.startsWith(", ")) {
                    address = address.substring(2);
                }
            }
        }
        return address;
    }

    /**
     * Treats the location object's arrays as parallel columns, index i in each describing the same
     * match, and builds one location per index up to the shortest array. Every array read here
     * must exist, displayName included though its values are discarded, or a JSONException leaves
     * the list empty.
     */
    public static List parseLocations(String jsonstr, RequestOptions options) {
        List locations = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            JSONObject jobj = jsonObject.getJSONObject("location");

             List addresss = parseStringArray(jobj.getJSONArray("address"));
             List adminDistricts = parseStringArray(jobj.getJSONArray("adminDistrict"));
             List citys = parseStringArray(jobj.getJSONArray("city"));
             List countrys = parseStringArray(jobj.getJSONArray("country"));
             List countryCodes = parseStringArray(jobj.getJSONArray("countryCode"));
             parseStringArray(jobj.getJSONArray("displayName"));
             List latitudes = parseStringArray(jobj.getJSONArray("latitude"));
             List longitudes = parseStringArray(jobj.getJSONArray("longitude"));

            if (citys == null || latitudes == null || longitudes == null || addresss == null || adminDistricts == null || countryCodes == null || countrys == null) {
                locations = null;
            } else {
                int size = Math.min(latitudes.size(), citys.size());
                size = Math.min(size, longitudes.size());
                size = Math.min(size, addresss.size());
                size = Math.min(size, adminDistricts.size());
                size = Math.min(size, countryCodes.size());
                size = Math.min(size, countrys.size());
                for (int i = 0; i < size; i++) {
                    String city = (String) citys.get(i);
                    // Coordinates arrive as strings; Double.valueOf throws NumberFormatException
                    // for a non-numeric one, and only JSONException is caught in this method.
                    Double longitude = Double.valueOf((String) longitudes.get(i));
                    Double latitude = Double.valueOf((String) latitudes.get(i));
                    String address = (String) addresss.get(i);
                    String adminDistrict = (String) adminDistricts.get(i);
                    String country = (String) countrys.get(i);
                    String countryCode = (String) countryCodes.get(i);

                    ILocationData data = LocationDataFactory.createEmpty();
                    data.setLatitude(latitude.doubleValue());
                    data.setLongitude(longitude.doubleValue());
                    // The id is the trimmed address, while setAddress keeps the full text.
                    data.setLocationId(trimAddress(address, country, adminDistrict, city));
                    data.setAddress(address);
                    data.setCity(city);
                    data.setState(adminDistrict);
                    data.setCountry(country);
                    data.setCountryCode(countryCode);
                    locations.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    /**
     * An element that getString rejects is skipped with no placeholder, so the result can be
     * shorter than the array.
     */
    private static List parseStringArray(JSONArray jsonArray) {
        List result = new ArrayList();
        String item;
        int length = jsonArray.length();
        for (int i = 0; i<length; i++) {
            try {
                item = jsonArray.getString(i);
                result.add(item);
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Parses the one location object of a coordinate lookup into a one-element list. Every key
     * read here must be present, including those whose values are discarded, or the JSONException
     * is logged and the list comes back empty. The city name serves as id, address and city alike.
     */
    private static List parseGeoLocation(String jsonstr, RequestOptions options) {
        List locations = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            JSONObject jobj = jsonObject.getJSONObject("location");

            double latitude = jobj.getDouble("latitude");
            double longitude = jobj.getDouble("longitude");
            String city = jobj.getString("city");
            jobj.getString("neighborhood");
            String adminDistrict = jobj.getString("adminDistrict");
            jobj.getString("adminDistrictCode");
            jobj.getString("postalCode");
            jobj.getString("postalKey");
            String country = jobj.getString("country");
            String countryCode = jobj.getString("countryCode");
            jobj.getString("displayName");
            jobj.getString("dstEnd");
            jobj.getString("dstStart");
            jobj.getString("placeId");

            ILocationData data = LocationDataFactory.createEmpty();
            data.setLatitude(latitude);
            data.setLongitude(longitude);
            data.setLocationId(city);
            data.setAddress(city);
            data.setCity(city);
            data.setState(adminDistrict);
            data.setCountry(country);
            data.setCountryCode(countryCode);
            locations.add(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

}
