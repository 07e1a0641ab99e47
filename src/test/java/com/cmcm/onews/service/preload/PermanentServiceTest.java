/*
 * Runs PermanentService under Robolectric against a LocalServer to check the scheduled weather
 * refresh. First it saves London as the current city through the weather managers, then it creates
 * the service and advances the main looper one minute so the delayed alarm setup runs. It finds
 * the alarm by its com.update.weather action and replays that alarm's saved intent as start
 * commands. The number of requests to the server's geocode path shows whether a refresh took
 * place. The default locale is set to the UK before the service starts and restored afterwards,
 * since it is shared by the whole JVM.
 */
package com.cmcm.onews.service.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.location.CityListManager;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.source.WeatherSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.WeatherApi;

/**
 * The scheduled weather refresh: PermanentService sets the weather alarm up a minute after it
 * starts, and each alarm it receives refreshes the current city's weather unless it is under an
 * hour old.
 */
@RunWith(RobolectricTestRunner.class)
public class PermanentServiceTest {
    private LocalServer server;
    private Application app;
    /**
     * The JVM's default locale before the test, so tearDown can put it back.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        // outside the US the service does not refresh on its start, so the alarm's is the first
        locale = Locale.getDefault();
        Locale.setDefault(Locale.UK);
    }

    @After
    public void tearDown() {
        // Locale.setDefault affects every later test in the same JVM, so it is restored.
        Locale.setDefault(locale);
        server.stop();
    }

    @Test
    public void theWeatherAlarmRefreshesTheCurrentCity() throws Exception {
        // Started before the city is saved, so the manager is running when the service's refresh
        // looks up the current weather.
        WeatherDataManager.getInstance().start();
        // The city comes from the weather request manager, whose requests go to the local server
        // through ruquest_host_key.
        ILocationData london = (ILocationData) WeatherRequestManager.getInstance()
                .getWeatherByCityCode("London", WeatherSource.TWC, null).get(0);
        CityListManager.getInstance().saveLocation(london, true);
        // Only create(): the alarm comes from the service's own delayed setup, not from a start
        // command.
        ServiceController<PermanentService> service = Robolectric.buildService(PermanentService.class).create();

        // Runs the main-looper tasks due within the next minute, the alarm setup among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm weatherAlarm = null;
        // Only alarms whose saved intent has the weather action count; if several match, the last
        // one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.update.weather".equals(intent.getAction())) {
                weatherAlarm = alarm;
            }
        }
        assertNotNull(weatherAlarm);
        // The alarm repeats every 240 minutes, four hours.
        assertEquals(TimeUnit.MINUTES.toMillis(240), weatherAlarm.getIntervalMs());

        Intent fired = shadowOf(weatherAlarm.operation).getSavedIntent();
        // Taken after the London lookup, so only requests made by the refresh are counted.
        int asked = WeatherApi.requestCount("/v1/geocode/");
        // Delivers the alarm's own intent the way a fired alarm would, with start id 1.
        service.withIntent(fired).startCommand(0, 1);
        // Polls up to 300 times 20 ms, six seconds, until a current weather appears.
        for (int i = 0; i < 300 && WeatherDataManager.getInstance().getCurrentWeatherData().getCurrentWeather() == null; i++) {
            Thread.sleep(20);
        }
        // One refresh makes exactly three geocode requests.
        assertEquals(asked + 3, WeatherApi.requestCount("/v1/geocode/"));
        assertNotNull(WeatherDataManager.getInstance().getWeatherData(london).getCurrentWeather());

        // the next alarm within the hour finds the weather fresh and asks nothing
        service.withIntent(fired).startCommand(0, 2);
        // Fixed wait for a request that should not come; after it the count must be unchanged.
        Thread.sleep(300);
        assertEquals(asked + 3, WeatherApi.requestCount("/v1/geocode/"));
        service.destroy();
    }
}
