/*
 * Holds the city IP-locate and city search URL prefixes, picked once at class load from
 * SdkUtils.usePrimaryHost. It also derives a language tag from the news SDK's configured locale.
 * buildLocale reads the LanguageSetting from ConfigManager. getLanguageCode keeps only the two
 * Chinese tags and turns every other locale into EN_US.
 */
package com.cmcm.weather.data;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.configmanger.LanguageSetting;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.SdkUtils;

public class WeatherUrls {

    /**
     * These fields are public and not final, so any code that assigns them replaces the
     * static-block values. Each value ends in '?' so that query parameters can be appended.
     */
    public static String iplocateUrl;
    public static String searchUrl;

    private static final String TAG = WeatherUrls.class.getSimpleName();
    private static long lastRequestTime = 0;


    static {

        // The static block runs once, at class initialization, so a later change in usePrimaryHost
        // does not switch hosts.
        iplocateUrl = SdkUtils.usePrimaryHost()?"https://weather.primary.example/api/city/iplocate?":"https://weather.secondary.example/api/city/iplocate?";

        searchUrl = SdkUtils.usePrimaryHost()?"https://weather.primary.example/api/city/search?":"https://weather.secondary.example/api/city/search?";

    }

    /**
     * The upper-cased tag is compared with ZH_CN and ZH_TW, but the original string is returned.
     * So "zh_CN" gives "zh_CN", and "fr_FR" or "zh" gives "EN_US".
     */
    public static String getLanguageCode() {
        String languageCode = "EN_US";

        String str = buildLocale(true);
        if ("ZH_CN".equals(str.toUpperCase()) || "ZH_TW".equals(str.toUpperCase())) {
            languageCode = str;
        } else {
            languageCode = "EN_US";
        }
        return languageCode;
    }

    public static boolean isNightMode() {
        return false;
    }


    /**
     * With language "en" and country "US", passing true gives "en_US" and passing false gives
     * "en". A null language and country "US" with true gives "_US".
     */
    public static String buildLocale(boolean include_country_code) {

        String languageCode = "", countryCode = "";
        LanguageSetting setting = ConfigManager.getInstance(NewsSdk.INSTAMCE.getAppContext())
                .getLocale(NewsSdk.INSTAMCE.getAppContext());

        if (setting.getLanguage() != null) {
            languageCode = setting.getLanguage();
        }

        if (include_country_code && setting.getCountry() != null) {
            countryCode = "_" + setting.getCountry();
            languageCode += countryCode;
        }

        return languageCode;
    }

}
