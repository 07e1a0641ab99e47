/*
 * Drives one location update end to end against a local server. setUp stores the server's address
 * as the request host, clears any hand-picked city, fakes a connected Wi-Fi network with one
 * access point in its scan, and creates PermanentService without starting it. Each test then sends
 * the location alarm to the service. It polls by running the main looper's queued tasks and
 * sleeping until the expected city, its current weather and an empty map of in-flight weather
 * fetches all hold, and only then asserts. gpsFix feeds GPS positions through the shadow
 * LocationManager once location permission is granted.
 */
package com.cmcm.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.location.CityListManager;
import com.obsarel.weather.request.model.ILocationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import localserver.LocalServer;
import localserver.WeatherApi;

/**
 * The device located by its Wi-Fi: the location alarm reaches PermanentService, LocationUpdater
 * asks the IP/Wi-Fi locate service with the access points in range, and the place found becomes
 * the current city, whose weather is then fetched. A GPS fix, once the permission is granted, is
 * taken before the Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdateTest {
    /**
     * A fresh server for each test, started on port 0 so the system picks a free port; its baseUrl
     * becomes the request host below.
     */
    private LocalServer server;
    private Application app;
    /**
     * Created in setUp and destroyed in tearDown; the tests only send it start commands.
     */
    private ServiceController<PermanentService> service;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the host is stored before the service is
        // created and before the alarm is sent.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        // a device where no city was ever chosen by hand
        ConfigManager.getInstance(app).putString("manule.select.city", "");
        // on Wi-Fi, with one access point in range, and no location permission
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The newInstance arguments are the detailed state, type TYPE_WIFI, subtype 0, available
        // true and the coarse state.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This single scan result is the only access point the locate request can report.
        ScanResult accessPoint = new ScanResult();
        accessPoint.BSSID = "02:00:00:00:03:02";
        accessPoint.SSID = "office";
        accessPoint.level = -55;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(accessPoint));
        // Only create() runs here; onStartCommand runs when each test sends its alarm.
        service = Robolectric.buildService(PermanentService.class).create();
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops, the reverse of the order in setUp.
        service.destroy();
        server.stop();
    }

    @Test
    public void theWifiLocatedPlaceBecomesTheCurrentCityWithItsWeather() throws Exception {
        // setClass makes the intent explicit, so it reaches PermanentService directly with the
        // alarm's action.
        Intent alarm = new Intent("com.newsrepublic.service.ACTION_LOCATION_UPDATE").setClass(app, PermanentService.class);
        service.withIntent(alarm).startCommand(0, 1);

        ILocationData city = null;
        // At most 300 rounds of idling plus a 20 ms sleep, so roughly six seconds of waiting; if
        // the condition never holds, the asserts below fail on whatever was last read.
        for (int i = 0; i < 300; i++) {
            // Robolectric's main looper runs posted tasks only when told, so results handed back
            // from background work land here.
            shadowOf(Looper.getMainLooper()).idle();
            city = CityListManager.getInstance().getCurrentLocation();
            // (and no weather fetch left running: this test's server goes down at its end)
            if (city != null && "New Delhi".equals(city.getCityName())
                    && WeatherDataManager.getInstance().getCurrentWeatherData().getCurrentWeather() != null
                    && ReflectionHelpers.<Map<?, ?>>getField(WeatherDataManager.getInstance(), "updatingCities").isEmpty()) {
                break;
            }
            // The sleep gives the service's background threads and the local server real time to
            // answer.
            Thread.sleep(20);
        }
        assertEquals("New Delhi", city.getCityName());
        assertEquals("India", city.getCountryName());
        // The city must have come through the locate endpoint, shown by at least one request to
        // that path.
        assertTrue(WeatherApi.requestCount("/api/city/iplocate") > 0);
        // the located position is kept for the search by position
        assertEquals(28.6139, ConfigManager.getInstance(app).getLatitudeFromLocateCity(), 1e-9);
        // The local weather API's forecast must have been stored, three future days here.
        assertEquals(3, WeatherDataManager.getInstance().getCurrentWeatherData().getFutureWeather(3).size());
    }

    @Test
    public void aFixWhereNoPlaceIsKnownLeavesTheNextFixItsWeather() throws Exception {
        // Both permissions are granted, which opens the GPS path that is taken before the Wi-Fi
        // one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent alarm = new Intent("com.newsrepublic.service.ACTION_LOCATION_UPDATE").setClass(app, PermanentService.class);
        // the middle of the Pacific: the weather fetch finds no place there
        gpsFix(-30.0, -140.0);
        // Start id 1: the first alarm, with the Pacific fix as the last known location.
        service.withIntent(alarm).startCommand(0, 1);
        // The map object itself is held, so later isEmpty calls read its current contents for as
        // long as the manager keeps this same map.
        Map<?, ?> fetching = ReflectionHelpers.getField(WeatherDataManager.getInstance(), "updatingCities");
        // Waits, for up to 300 × 20 ms, only until the failed Pacific fetch has left the in-flight
        // map.
        for (int i = 0; i < 300 && !fetching.isEmpty(); i++) {
            Thread.sleep(20);
        }

        // the next alarm, in Mumbai
        gpsFix(19.0760, 72.8777);
        // Start id 2 marks a second, separate start command to the same service instance.
        service.withIntent(alarm).startCommand(0, 2);
        ILocationData city = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            city = CityListManager.getInstance().getCurrentLocation();
            // The empty in-flight map is required too, so no Mumbai fetch is still running when
            // the test ends and the server stops.
            if (city != null && "Mumbai".equals(city.getCityName()) && fetching.isEmpty()
                    && WeatherDataManager.getInstance().getCurrentWeatherData().getCurrentWeather() != null) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("Mumbai", city.getCityName());
        // The weather is looked up for the city itself, not only as current weather, so the
        // earlier failed fetch did not keep this city from getting its own.
        assertNotNull(WeatherDataManager.getInstance().getWeatherData(city).getCurrentWeather());
    }

    /**
     * Builds a GPS-provider fix at the given position, stamped with the current wall-clock time,
     * and hands it to the shadow LocationManager.
     */
    private void gpsFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}
