/*
 * Drives WeatherRequestManager against a local server to check how a fetch treats a latitude and
 * longitude: it reports the resolved place first, then the result. Each test builds a point with
 * point(), passes an Answers collector and blocks on that collector's two queues. setUp must run
 * first: it points the request host preference at the server and sets up the SDK context and
 * WeatherDataManager before any fetch. The server's geocode request count is read before and after
 * a fetch to show whether a request reached it.
 */
package com.obsarel.weather.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.weather.data.WeatherDataManager;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;
import com.obsarel.weather.request.requester.RequestCallback;
import com.obsarel.weather.request.requester.RequestResult;
import com.obsarel.weather.request.source.WeatherSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.WeatherApi;

/**
 * The rules of a weather request: a located point is looked up as a place first, and a place is
 * fetched at most once in ten minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRequestTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the host is stored before any fetch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        WeatherDataManager.getInstance().start();
    }

    @After
    public void tearDown() {
        // Stops the server after each test so that the next setUp starts a new one.
        server.stop();
    }

    /** What a fetch reports: the place it asks for, then its result (or nothing). */
    static class Answers implements RequestCallback {
        /**
         * Blocking queues let the test wait, with a timeout, for callbacks that may come from
         * another thread.
         */
        final LinkedBlockingQueue<ILocationData> places = new LinkedBlockingQueue<ILocationData>();
        final LinkedBlockingQueue<RequestResult> results = new LinkedBlockingQueue<RequestResult>();

        @Override
        public void onResult(RequestResult result) {
            results.add(result);
        }

        @Override
        public void onSourceResult(ILocationData model, WeatherSource source) {
            places.add(model);
        }
    }

    private static ILocationData point(double lat, double lng) {
        // Only the coordinates are set on what createInvalid returns, so the manager has to look
        // the place up.
        ILocationData data = LocationDataFactory.createInvalid();
        data.setLatitude(lat);
        data.setLongitude(lng);
        return data;
    }

    @Test
    public void aPointIsLookedUpAndAPlaceFetchedAtMostOnceInTenMinutes() throws Exception {
        WeatherRequestManager manager = WeatherRequestManager.getInstance();
        Answers answers = new Answers();
        manager.fetchWeather(point(35.70, 139.70), WeatherSource.TWC, answers, null);

        // poll returns null if no place comes within 10 s, and the next line then fails with a
        // NullPointerException.
        ILocationData tokyo = answers.places.poll(10, TimeUnit.SECONDS);
        assertEquals("Tokyo", tokyo.getCityName());
        assertFalse(tokyo.isVoidCity());
        RequestResult result = answers.results.poll(10, TimeUnit.SECONDS);
        assertEquals(ResultCode.SUCCESS, result.getErrorType());
        CityWeatherDataModel fetched = result.getData();
        // today and the nine days after it
        assertEquals(9, fetched.getFutureWeather(20).size());

        // again within ten minutes: refused without asking the server
        int asked = WeatherApi.requestCount("/v1/geocode/");
        // Passing the resolved Tokyo back in asks for the same place right after the success
        // above, inside the ten-minute window.
        manager.fetchWeather(tokyo, WeatherSource.TWC, answers, null);
        assertEquals(ResultCode.TOO_FREQUENCY, answers.results.poll(10, TimeUnit.SECONDS).getErrorType());
        // Equal counts show that the refusal came before any geocode request.
        assertEquals(asked, WeatherApi.requestCount("/v1/geocode/"));
    }

    @Test
    public void aPointWithNoPlaceIsNotFetched() throws Exception {
        Answers answers = new Answers();
        int asked = WeatherApi.requestCount("/v1/geocode/");
        // the middle of the Pacific
        WeatherRequestManager.getInstance().fetchWeather(point(-30.0, -140.0), WeatherSource.TWC, answers, null);

        ILocationData place = answers.places.poll(10, TimeUnit.SECONDS);
        // A void city still reaches onSourceResult before its failing result arrives.
        assertTrue(place.isVoidCity());
        // the caller hears of the failure
        assertEquals(ResultCode.EMPTY_CITYCODE, answers.results.poll(10, TimeUnit.SECONDS).getErrorType());
        assertEquals(asked, WeatherApi.requestCount("/v1/geocode/"));
    }
}
