package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;

import com.cmcm.onews.configmanger.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import localserver.LocalServer;
import news.aggregator.food.R;

/**
 * The news SDK's home: the tab another screen asks for, the side menu that opens on the hot news
 * page only and that the first-run guide opens once, and the news a refresh leaves pending.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // frames run only when the clock moves: the lists' endless loading animations would keep
        // an idle main looper drawing frame after frame
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    @Test
    public void tabsSideMenuGuideAndPendingNews() {
        // the lock screen's settings open the Me tab, where the side menu stays shut
        NewsActivity.start(app, NewsActivity.TAB_ME, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, started).setup();
        NewsActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.news_pager);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.news_drawer);
        assertEquals(NewsActivity.TAB_ME, pager.getCurrentItem());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the guide waits for the hot news page", ConfigManager.getInstance(app).isNewsUserGuide());

        // the hot news page: the menu can open, and the first time the guide opens it once
        activity.switchToTab(NewsActivity.TAB_HOME);
        assertEquals(NewsActivity.TAB_HOME, pager.getCurrentItem());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ConfigManager.getInstance(app).isNewsUserGuide());

        // a detail page asks for a refresh and reopens the home: the news is pending until the
        // user leaves the screen
        assertFalse(activity.isNewsPending());
        Intent home = NewsActivity.createIntent(activity).putExtra(":refresh", true);
        controller.newIntent(home);
        assertTrue(activity.isNewsPending());
        controller.pause();
        assertFalse(activity.isNewsPending());
    }
}
