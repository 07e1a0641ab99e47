package com.cmcm.newsindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.MainEntry;
import com.cmcm.onews.configmanger.AppConfigManager;
import com.cmcm.onews.fragment.NewsInSpFragment;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.onews.ui.FoodActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import localserver.LocalServer;
import localserver.ReportApi;

/**
 * The program's start: Robolectric creates MainEntry from the manifest, which configures and
 * starts the SDK and the AppContext loader; the launcher activity counts the launch, shows the
 * splash, reports the launch, and after the splash opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mainEntryStartsTheAppAndTheSplashOpensTheHome() throws Exception {
        assertTrue(app instanceof MainEntry);
        assertSame(app, MainEntry.getInstance());
        assertNotNull(AppContext.getInstance());
        assertSame(app, AppContext.getContext());
        assertNotNull("the SDK started", NewsSdk.INSTAMCE.getReporter());
        assertFalse(NewsSdk.INSTAMCE.isDisabled());
        // the loader starts the service of the weather and location updates
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(PermanentService.class.getName(), service.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(1, AppConfigManager.getInstance(app).getLaunchCount());
        Fragment splash = activity.getSupportFragmentManager().findFragmentByTag("NewsBaseSplFragment");
        assertTrue(splash instanceof NewsInSpFragment);

        // the splash passes after three seconds: the home screen opens and the launcher closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(FoodActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the launch and active reports reach the report server a second after the start
        List<ReportApi.Row> launch = waitForRows("newsrepublicus_launch");
        assertFalse(launch.isEmpty());
        assertFalse(waitForRows("newsrepublicus_active").isEmpty());
    }

    private static List<ReportApi.Row> waitForRows(String table) throws InterruptedException {
        List<ReportApi.Row> rows = ReportApi.rows(table);
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            rows = ReportApi.rows(table);
        }
        return rows;
    }
}
