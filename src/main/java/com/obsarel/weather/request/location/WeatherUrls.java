/*
 * Assembles query URLs for the location search and point lookup endpoints, each with the default
 * locale as a language tag, JSON format and the key from ApiKeyProvider.
 */
package com.obsarel.weather.request.location;

import android.net.Uri;

import com.obsarel.weather.request.ApiKeyProvider;

import java.util.Locale;

/**
 * Builds request URLs with the query encoded as a value; callers encode the whole string before
 * fetching.
 */
class WeatherUrls {

    /**
     * Coordinates use Java's default double formatting, so 48.85 and 2.35 give geocode=48.85,2.35,
     * and are not encoded here.
     */
    public static String buildGeoUrl(double latitude, double longitude) {
        StringBuilder sb = new StringBuilder();
        String baseUrl = "https://api.weather.com";
        baseUrl += "/v3/location/point?";
        sb.append(baseUrl);
        sb.append("geocode=");
        sb.append(latitude).append(",").append(longitude);

        sb.append("&language=");
        // The tag joins language and country of the default locale, e.g. "en-US"; a locale with no
        // country gives "en-".
        sb.append(Locale.getDefault().getLanguage()).append("-").append(Locale.getDefault().getCountry());
        sb.append("&format=json");
        sb.append("&apiKey=").append(ApiKeyProvider.getApiKey());
        return sb.toString();
    }

    public static String buildCitySearchUrl(String query) {
        return buildSearchUrl(query, "city");
    }

    /**
     * Only the query is encoded; locationType is appended as given.
     */
    public static String buildSearchUrl(String query, String locationType) {
        StringBuilder sb = new StringBuilder();
        String baseUrl = "https://api.weather.com";
        baseUrl += "/v3/location/search?";
        sb.append(baseUrl);
        sb.append("query=").append(Uri.encode(query));
        sb.append("&locationType=").append(locationType);
        sb.append("&language=");
        sb.append(Locale.getDefault().getLanguage()).append("-").append(Locale.getDefault().getCountry());
        sb.append("&format=json");
        sb.append("&apiKey=").append(ApiKeyProvider.getApiKey());
        return sb.toString();
    }

}
