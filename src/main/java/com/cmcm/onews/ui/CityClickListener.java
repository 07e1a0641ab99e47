/*
 * Callback receiving the name of a city the user tapped.
 */
package com.cmcm.onews.ui;

public interface CityClickListener {
    void onCitySelected(String cityName);
}
