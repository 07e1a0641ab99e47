/*
 * Looks up cities for the weather feature by queueing work with BackgroundTask: searchCity queries
 * WeatherRequestManager by the given name, searchCityByLocation by the latitude and longitude
 * stored in ConfigManager, both with the TWC source. Each passes the returned list to the
 * inherited notifyResult, which is called from the posted task and only while the inherited
 * context is non-null.
 */
package com.cmcm.location;

import android.content.Context;

import com.cm.util.OpLog;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.search.BaseCitySearcher;
import com.cmcm.onews.search.Callback;
import com.cmcm.onews.util.BackgroundTask;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.source.WeatherSource;

import java.util.List;

public class CitySearcher extends BaseCitySearcher {
	
	public CitySearcher(Context context) {
		super(context);
	}

	public void searchCity(final String cityName, final Callback callback) {
		BackgroundTask.post(new Runnable() {
			@Override
			public void run() {
				// The city name goes into the city-code lookup as is; the third argument is always
				// null.
				List cities = WeatherRequestManager.getInstance().getWeatherByCityCode(cityName,
						WeatherSource.TWC, null);

				if (context != null) {
					notifyResult(callback, cities);
				}
			}
		});
	}

	private static final String logTag = CitySearcher.class.getSimpleName();

	public void searchCityByLocation(final Callback callback) {
		BackgroundTask.post(new Runnable() {
			@Override
			public void run() {
				// Coordinates come from the last located city saved in ConfigManager, read when
				// the task runs, not when it is posted.
				double latitude = ConfigManager.getInstance(CitySearcher.this.context).getLatitudeFromLocateCity();
				double longitude = ConfigManager.getInstance(CitySearcher.this.context).getLongitudeFromLocateCity();
				OpLog.log(logTag, "searchCitysByLocationLatitude:"+latitude+" Longitude:"+longitude);
				List cities = WeatherRequestManager.getInstance().getWeatherByLatLng(latitude,longitude,
						WeatherSource.TWC, null);

				if (context != null) {
					notifyResult(callback, cities);
				}
			}
		});
	}
}
