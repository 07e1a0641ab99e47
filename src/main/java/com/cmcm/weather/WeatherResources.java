package com.cmcm.weather;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.cmcm.onews.sdk.NewsSdk;

import news.aggregator.food.R;

/**
 * Art, background colour and description of each weather icon index of WeatherIconMapper (1 to
 * 19) for the weather panel, from the arrays weather_icons, weather_backgrounds and
 * weather_descriptions. An index outside 1..19 gets the entries of 19 (unknown).
 */
public enum WeatherResources {
    INSTANCE;

    static final int ICON_COUNT = 19;

    static int position(int iconCode) {
        return iconCode >= 1 && iconCode <= ICON_COUNT ? iconCode - 1 : ICON_COUNT - 1;
    }

    static int resourceId(int arrayId, int iconCode) {
        TypedArray array = NewsSdk.INSTAMCE.getAppContext().getResources().obtainTypedArray(arrayId);
        try {
            return array.getResourceId(position(iconCode), 0);
        } finally {
            array.recycle();
        }
    }

    static int color(int arrayId, int iconCode) {
        Resources resources = NewsSdk.INSTAMCE.getAppContext().getResources();
        TypedArray array = resources.obtainTypedArray(arrayId);
        try {
            return array.getColor(position(iconCode), 0xFF607D8B);
        } finally {
            array.recycle();
        }
    }

    public int getIconRes(int iconCode) {
        return resourceId(R.array.weather_icons, iconCode);
    }

    public int getBackgroundColor(int iconCode) {
        return color(R.array.weather_backgrounds, iconCode);
    }

    public int getDescriptionRes(int iconCode) {
        return resourceId(R.array.weather_descriptions, iconCode);
    }
}
