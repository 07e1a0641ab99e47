/*
 * Callback that NewsLockWeatherView invokes when its location text or icon is tapped.
 */
package com.cmcm.weather.widget;

public interface LocationClickListener {
    void onLocationClick();
}
