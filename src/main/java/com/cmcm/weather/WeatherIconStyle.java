package com.cmcm.weather;

import news.aggregator.food.R;

/**
 * Icon and card colour of each weather icon index of WeatherIconMapper (1 to 19) for the weather
 * card of the news feed: the panel's art on the lighter card colours of weather_card_backgrounds.
 */
public enum WeatherIconStyle {
    INSTANCE;

    public int getIconResId(int iconCode) {
        return WeatherResources.resourceId(R.array.weather_icons, iconCode);
    }

    public int getBackgroundColor(int iconCode) {
        return WeatherResources.color(R.array.weather_card_backgrounds, iconCode);
    }
}
