/*
 * Holds a language and country pair and maps the language to a settings label resource, with
 * English as the fallback.
 */
package com.cmcm.onews.configmanger;

import android.text.TextUtils;

import news.aggregator.food.R;

public class LanguageSetting {
    public static String languageKey = "language_default";
    public static String langEnglish = "en";
    public static String langSpanish = "es";
    public static String langHindi = "hi";
    public static String langChinese = "zh";
    public static String langTamil = "ta";
    public static String countryKey = "country_default";
    public static String countryChina = "CN";
    public static String countryUs = "US";
    private String language = "";
    private String country = "US";
    private int languageResId = 0;
    private boolean loaded = false;
    public LanguageSetting(String language, String country){
        this.language = language;
        // A null or empty country becomes the empty string.
        this.country = TextUtils.isEmpty(country) ? "" : country;
        resolveLanguage();
    }

    // Only English and Spanish are supported; anything else falls back to English.
    public void resolveLanguage(){
        // es keeps es with the Spanish label; hi, zh or ta become en with the English label, so
        // getChineseSetting gives language en with country CN.
        languageResId = R.string.settings_language_en;
        if(language.equalsIgnoreCase(langSpanish)) {
            languageResId = R.string.settings_language_es;
        }
        if(languageResId == R.string.settings_language_en) {
            language = langEnglish;
        }
    }

    public String getLanguage(){
        return language;
    }

    public String getLocaleTag(){
        // en with US gives en_US; with an empty country the result still ends in an underscore,
        // en_.
        return TextUtils.isEmpty(country) ? language + "_" : language + "_" + country;
    }

    public String getCountry(){
        return country;
    }

    public static LanguageSetting getChineseSetting(){
        return new LanguageSetting(langChinese, countryChina);
    }

    public static LanguageSetting getEnglishSetting(){
        return new LanguageSetting(langEnglish, countryUs);
    }
}
