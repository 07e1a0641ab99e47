/*
 * Starts the local server, points the request host at it, sets the SDK context, and creates the
 * permanent service, then saves Sydney as the current location. Building WeatherDetailActivity
 * once starts the fetch, and the test polls WeatherDataManager until today's weather arrives. It
 * then builds a second activity and checks the temperature, place, today's high and low and the
 * three day rows. Finally it checks the feed's weather card and, through fetchCityWeather with a
 * callback, the cached model. tearDown destroys the service and stops the server.
 */
package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.location.CityListManager;
import com.cmcm.weather.netinfo.TemperatureConverter;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.local.WeatherCallback;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.WeatherData;
import com.obsarel.weather.request.source.WeatherSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import news.aggregator.food.R;

/**
 * The weather of the current city: opening WeatherDetailActivity asks for it, the service
 * process fetches it from the weather channel on the local server and caches it, and the panel
 * and the feed's weather card show it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherCardTest {
    private LocalServer server;
    /**
     * Kept so tearDown can destroy the same service instance it created.
     */
    private ServiceController<PermanentService> service;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        // the app's module loader, which keeps the open pages (MainEntry makes it at its start)
        if (AppContext.getInstance() == null) {
            // Created only when none exists, so an instance left by an earlier test is reused.
            new AppContext();
        }
        // Only create runs; the service is not started or bound here.
        service = Robolectric.buildService(PermanentService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    @Test
    public void theCurrentCitysWeatherIsFetchedCachedAndShown() throws Exception {
        // The first match that TWC returns for "Sydney" is used as the location.
        ILocationData sydney = (ILocationData) WeatherRequestManager.getInstance()
                .getWeatherByCityCode("Sydney", WeatherSource.TWC, null).get(0);
        CityListManager.getInstance().saveLocation(sydney, true);

        // opening the weather page asks the service process for the current city's weather
        Robolectric.buildActivity(WeatherDetailActivity.class).setup();
        WeatherData today = null;
        // At most 300 rounds of 20 ms, about six seconds plus idle time; the loop stops once a
        // current weather exists. If none arrives, today stays null and the first read of it below
        // throws NullPointerException.
        for (int i = 0; i < 300 && today == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            today = WeatherDataManager.getInstance().getCurrentWeatherData().getCurrentWeather();
        }
        // the page shows the weather cached in this process
        WeatherDetailActivity activity = Robolectric.buildActivity(WeatherDetailActivity.class).setup().get();
        TextView temperature = (TextView) activity.findViewById(R.id.txtv_Temperature);
        // The panel shows Fahrenheit. If the converter returns 68, the panel must read "68°".
        String degrees = TemperatureConverter.celsiusToFahrenheit(today.getTemperatureNow()) + "";
        assertEquals(degrees + "°", temperature.getText().toString());
        assertEquals("Sydney", ((TextView) activity.findViewById(R.id.txtv_Location)).getText().toString());
        String description = ((TextView) activity.findViewById(R.id.txtv_TodayWeather)).getText().toString();
        // The description must end in high and low, for example "75°/60°".
        assertTrue(description, description.endsWith(TemperatureConverter.celsiusToFahrenheit(today.getTemperatureHigh())
                + "°/" + TemperatureConverter.celsiusToFahrenheit(today.getTemperatureLow()) + "°"));
        RecyclerView days = (RecyclerView) activity.findViewById(R.id.lsv_Weather);
        // Three day rows are expected in the forecast list.
        assertEquals(3, days.getAdapter().getItemCount());

        // the weather card of the feed
        View card = LayoutInflater.from(activity).inflate(R.layout.onews__item_weather, new FrameLayout(activity), false);
        new WeatherCardHolder(card).refreshWeather();
        // The card shows the number without the degree sign.
        assertEquals(degrees, ((TextView) card.findViewById(R.id.onews_weather_temprature)).getText().toString());

        // the file cache holds the same day, for a process that starts later
        final LinkedBlockingQueue<CityWeatherDataModel> cached = new LinkedBlockingQueue<CityWeatherDataModel>();
        WeatherRequestManager.getInstance().fetchCityWeather(sydney, WeatherSource.TWC, new WeatherCallback() {
            @Override
            public void onResult(CityWeatherDataModel model) {
                cached.add(model);
            }
        });
        // poll waits up to ten seconds and returns null on timeout, which then fails here as a
        // NullPointerException.
        assertEquals(today.getTemperatureNow(), cached.poll(10, TimeUnit.SECONDS).getCurrentWeather().getTemperatureNow());
    }
}
