/*
 * Callback that LockCoverWeatherView's hideWeather invokes when a hide starts.
 */
package com.cmcm.weather.widget;

public interface DismissListener {
    void onDismiss();
}
