/*
 * Builds three forecast addresses (10-day daily, 24-hour hourly and current observations) for a
 * latitude and longitude pair, all ending in one shared query string. That query string takes the
 * API language from the device's default locale and checks it against a fixed list of codes filled
 * once in the static initializer, falling back to en-US. It also adds metric units and the API
 * key. All methods are static, and the shown code only reads the list after it is filled.
 */
package com.obsarel.weather.request.requester;

import android.text.TextUtils;

import com.obsarel.weather.request.ApiKeyProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * build twc url
 */
class TwcUrlBuilder {
    /**
     * Language codes passed to the weather api; anything else falls back to en-US.
     */
    private static final List supportedLanguages = new ArrayList();


    static {
        // Entries are all lowercase because the lookup lowercases the candidate first; the list
        // holds both language-country pairs and bare language codes, and the bare codes match
        // locales that have no country. Both "iw" and "he" forms of Hebrew appear, so either form
        // of the locale language matches.
        supportedLanguages.add("ar-ae");
        supportedLanguages.add("bn-bd");
        supportedLanguages.add("bn-in");
        supportedLanguages.add("ca-es");
        supportedLanguages.add("cs-cz");
        supportedLanguages.add("da-dk");
        supportedLanguages.add("de-de");
        supportedLanguages.add("de-ch");
        supportedLanguages.add("el-gr");
        supportedLanguages.add("en-gb");
        supportedLanguages.add("en-au");
        supportedLanguages.add("en-in");
        supportedLanguages.add("en-us");
        supportedLanguages.add("es-ar");
        supportedLanguages.add("es-es");
        supportedLanguages.add("es-us");
        supportedLanguages.add("es-la");
        supportedLanguages.add("es-mx");
        supportedLanguages.add("es-un");
        supportedLanguages.add("es-es");
        supportedLanguages.add("fa-ir");
        supportedLanguages.add("fi-fi");
        supportedLanguages.add("fr-ca");
        supportedLanguages.add("fr-fr");
        supportedLanguages.add("fr-ch");
        supportedLanguages.add("he-il");
        supportedLanguages.add("hi-in");
        supportedLanguages.add("hr-hr");
        supportedLanguages.add("hu-hu");
        supportedLanguages.add("in-id");
        supportedLanguages.add("it-it");
        supportedLanguages.add("it-ch");
        supportedLanguages.add("iw-il");
        supportedLanguages.add("he-il");
        supportedLanguages.add("ja-jp");
        supportedLanguages.add("kk-kz");
        supportedLanguages.add("ko-kr");
        supportedLanguages.add("ms-my");
        supportedLanguages.add("nl-nl");
        supportedLanguages.add("no-no");
        supportedLanguages.add("nn-no");
        supportedLanguages.add("nn");
        supportedLanguages.add("pl-pl");
        supportedLanguages.add("pt-br");
        supportedLanguages.add("pt-pt");
        supportedLanguages.add("ro-ro");
        supportedLanguages.add("ru-ru");
        supportedLanguages.add("sk-sk");
        supportedLanguages.add("sv-se");
        supportedLanguages.add("th-th");
        supportedLanguages.add("tl-ph");
        supportedLanguages.add("tr-tr");
        supportedLanguages.add("uk-ua");
        supportedLanguages.add("ur-pk");
        supportedLanguages.add("vi-vn");
        supportedLanguages.add("zh-cn");
        supportedLanguages.add("zh-hk");
        supportedLanguages.add("zh-tw");
        supportedLanguages.add("ar");
        supportedLanguages.add("bn");
        supportedLanguages.add("ca");
        supportedLanguages.add("cs");
        supportedLanguages.add("da");
        supportedLanguages.add("de");
        supportedLanguages.add("el");
        supportedLanguages.add("en");
        supportedLanguages.add("es");
        supportedLanguages.add("fa");
        supportedLanguages.add("fi");
        supportedLanguages.add("fr");
        supportedLanguages.add("he");
        supportedLanguages.add("hi");
        supportedLanguages.add("hr");
        supportedLanguages.add("hu");
        supportedLanguages.add("in");
        supportedLanguages.add("it");
        supportedLanguages.add("iw");
        supportedLanguages.add("ja");
        supportedLanguages.add("kk");
        supportedLanguages.add("ko");
        supportedLanguages.add("ms");
        supportedLanguages.add("nl");
        supportedLanguages.add("no");
        supportedLanguages.add("pl");
        supportedLanguages.add("pt");
        supportedLanguages.add("ro");
        supportedLanguages.add("ru");
        supportedLanguages.add("sk");
        supportedLanguages.add("sv");
        supportedLanguages.add("th");
        supportedLanguages.add("tl");
        supportedLanguages.add("tr");
        supportedLanguages.add("uk");
        supportedLanguages.add("ur");
        supportedLanguages.add("vi");
        supportedLanguages.add("zh");

    }

    /**
     * Each of the three builders puts the coordinates into the geocode path as Java's default
     * double text and then adds the shared query string; for latitude 40.5 and longitude -73.25
     * the path becomes "/v1/geocode/40.5/-73.25/forecast/hourly/24hour.json?language=...".
     */
    public static String buildHourlyForecastUrl(double latitude, double longitude) {
        String path = "";
        path += "https://api.weather.com";
        path += "/v1/geocode";
        path += "/" + latitude;
        path += "/" + longitude;
        path += "/forecast/hourly/24hour.json?";
        String url = path += buildQueryParams();
        return url;
    }

    /**
     * Same as the hourly builder except for the current-observations endpoint.
     */
    public static String buildCurrentUrl(double latitude, double longitude) {
        String path = "";
        path += "https://api.weather.com";
        path += "/v1/geocode";
        path += "/" + latitude;
        path += "/" + longitude;
        path += "/observations/current.json?";
        String url = path += buildQueryParams();
        return url;
    }

    /**
     * Same as the hourly builder except for the 10-day daily endpoint.
     */
    public static String buildDailyForecastUrl(double latitude, double longitude) {
        String path = "";
        path += "https://api.weather.com";
        path += "/v1/geocode";
        path += "/" + latitude;
        path += "/" + longitude;
        path += "/forecast/daily/10day.json?";
        String url = path += buildQueryParams();
        return url;
    }

    /**
     * The default locale is read on every call, so a locale change shows up in the next URL built.
     */
    private static String buildQueryParams() {
        String lang = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String realLang = "";
        // Language and country give "ll-CC": French in Canada gives "fr-CA", whose lowercase
        // "fr-ca" is listed, so "fr-CA" is sent. A locale with language "de" and no country gives
        // "de", which is also listed.
        if (!TextUtils.isEmpty(lang) && !TextUtils.isEmpty(country)) {
            realLang = lang.toLowerCase() + "-" + country.toUpperCase();
        } else if (!TextUtils.isEmpty(lang)) {
            realLang = lang.toLowerCase();
        }
        // An empty language leaves realLang as "", which is not listed, so it also falls back to
        // en-US, as does any pair not in the list.
        if (!supportedLanguages.contains(realLang.toLowerCase())) {
            realLang = "en-US";
        }
        // Units are always metric, and the key is fetched from ApiKeyProvider each time the query
        // string is built.
        StringBuilder sb = new StringBuilder("language=").append(realLang).append("&");
        sb.append("units=m");
        sb.append("&apiKey=").append(ApiKeyProvider.getApiKey());
        return sb.toString();
    }

}
