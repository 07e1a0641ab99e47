/*
 * Checks two NewsSdk behaviours: how its request and report hosts are chosen from the environment
 * and the ruquest_host_key preference, and how openNews routes an item. setUp configures the
 * shared INSTAMCE singleton with a DetailOpener that records the value it receives as from. The
 * assertions expect that value to be the item's display type (32 or 1), not the 5 passed to
 * openNews. The opener accepts only 32; for any other type, openNews falls back to starting the
 * detail activity. tearDown clears the opener and the preferences, because the singleton and the
 * preferences outlast each test.
 */
package com.cmcm.onews.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsSdkTest {
    private Application app;
    /**
     * JUnit builds a new test instance per test, so this list starts empty each time and its
     * indexes follow the order of the openNews calls.
     */
    private final List<Integer> openedTypes = new ArrayList<Integer>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Environment 0 gives the placeholder hosts the host test expects, and a null intent
        // factory leaves openNews with its own detail intent.
        NewsSdk.INSTAMCE.setContext(app).setEnvironment(0).setIntentFactory(null)
                .setDetailOpener(new DetailOpener() {
                    @Override
                    public boolean openScenario(Context context, ONewsScenario scenario, NewsItem newsItem, int from, int uiMode) {
                        openedTypes.add(from);
                        // Returning true tells openNews the item is handled; only display type 32
                        // is claimed.
                        return from == 32;
                    }
                });
    }

    @After
    public void tearDown() {
        NewsSdk.INSTAMCE.setDetailOpener(null);
        // Removes ruquest_host_key and anything else written, so one test's host does not reach
        // the next.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    private static NewsItem item(String id, int displayType) {
        NewsItem item = new NewsItem();
        item.setContentId(id);
        // The display type is stored as NewsHelper's name for the number, which the opener later
        // receives back as a number.
        item.setDisplayType(NewsHelper.getTypeName(displayType));
        return item;
    }

    @Test
    public void hostsArePlaceholdersUntilTheDebugSettingPointsThemElsewhere() {
        assertEquals("https://news.example", NewsSdk.INSTAMCE.getRequestHost());
        assertEquals("https://report.example", NewsSdk.INSTAMCE.getReportHost());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", "http://localhost:8123").commit();
        // The preference replaces only the request host; the report host stays the placeholder.
        assertEquals("http://localhost:8123", NewsSdk.INSTAMCE.getRequestHost());
        assertEquals("https://report.example", NewsSdk.INSTAMCE.getReportHost());

        NewsSdk.INSTAMCE.setEnvironment(1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("ruquest_host_key").commit();
        // Environment 1 with no preference gives its own test host.
        assertEquals("https://news-test.example", NewsSdk.INSTAMCE.getRequestHost());
    }

    @Test
    public void newsOpensInTheHostScreenForItsTypeElseInTheDetailPage() {
        ONewsScenario scenario = ONewsScenario.getHomeScenario();

        assertTrue(NewsSdk.INSTAMCE.openNews(app, scenario, item("album-1", 32), 5, null));
        assertEquals(Integer.valueOf(32), openedTypes.get(0));
        // The opener claimed type 32, so no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(NewsSdk.INSTAMCE.openNews(app, scenario, item("article-1", 1), 5, null));
        assertEquals(Integer.valueOf(1), openedTypes.get(1));
        // The opener declined type 1, so openNews started the detail page itself, carrying the
        // caller's from (5), the news and the scenario in a bundle.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.cmcm.onews.ui.NewsOnePageDetailActivity", detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra(":from", 0));
        assertNotNull(detail.getParcelableExtra(":news"));
        assertNotNull(detail.getBundleExtra(":bundle").getParcelable(":scenario"));
        // started from the application context: a new task
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A null item opens nothing and returns false.
        assertFalse(NewsSdk.INSTAMCE.openNews(app, scenario, null, 5, null));
    }
}
