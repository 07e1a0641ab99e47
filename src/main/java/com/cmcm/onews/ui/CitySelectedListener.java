/*
 * Callback that receives the location a user picked from the city search list.
 */
package com.cmcm.onews.ui;

import com.obsarel.weather.request.model.ILocationData;

public interface CitySelectedListener {
	public void onCitySelected(ILocationData city);
}
