/*
 * Drives the debug settings activity under Robolectric and checks that its preferences reach
 * DebugConfig and NewsSdk. Before each test, setUp gives NewsSdk the application and starts a
 * LocalServer. After each test, tearDown stops that server, puts the SDK environment back to 0 and
 * writes both debug checkboxes back to false before DebugConfig re-reads them, so no test inherits
 * another's switches. The helper choose taps a list preference and picks a row of the dialog it
 * opens. The content-id lookup is awaited by polling: the main looper is idled in rounds until the
 * activity has started the news screen.
 */
package com.cmcm.onews.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.DebugConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import localserver.LocalServer;

/**
 * The debug screen: its switches reach DebugConfig, the request host is switched from its list,
 * and a content id typed in is looked up on the news server and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugSettingScreenTest {
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app);
        // The server's baseUrl() is what the tests later write as the request host, so the lookups
        // and the host dialog point at it.
        server = LocalServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        // theHostListStartsAtTheHostInUse expects environment 0 at its start, so a test that
        // switches it must not leave it switched.
        NewsSdk.INSTAMCE.setEnvironment(0);
        // the debug switches are kept in memory: back to the ones of untouched settings
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("news_list_debug_mode", false).putBoolean("show_news_id_key", false).commit();
        // init re-reads the preferences just committed, so the commit has to come first.
        DebugConfig.init();
    }

    /**
     * Opens a list preference as a tap does, then clicks row item, counted from 0, of the newest
     * AlertDialog; it fails at once if the tap showed no dialog.
     */
    private static void choose(NewsDebugSettingActivity activity, String key, int item) {
        Preference preference = activity.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void switchesHostAndContentIdLookUp() throws Exception {
        NewsDebugSettingActivity activity = Robolectric.buildActivity(NewsDebugSettingActivity.class).setup().get();

        ((CheckBoxPreference) activity.findPreference("news_list_debug_mode")).setChecked(true);
        ((CheckBoxPreference) activity.findPreference("show_news_id_key")).setChecked(true);
        // Both boxes are checked before these reads; unchecking only the debug-mode box below
        // turns isDebugMode off.
        assertTrue(DebugConfig.getInstance().isDebugMode());
        assertTrue(DebugConfig.getInstance().isAnimationEnabled());
        ((CheckBoxPreference) activity.findPreference("news_list_debug_mode")).setChecked(false);
        assertFalse(DebugConfig.getInstance().isDebugMode());

        // the third request host is this machine; placeholder hosts then go there
        choose(activity, "ruquest_host_key", 2);
        // The expected host is read from the same array the dialog lists, and index 2 matches the
        // row chosen above.
        String thisMachine = app.getResources().getStringArray(com.cmcm.onews.sdk.R.array.request_hosts)[2];
        assertEquals(thisMachine, DebugConfig.getInstance().getRequestHost());
        assertEquals(thisMachine, activity.findPreference("ruquest_host_key").getSummary());
        // localUrl keeps the path and query and replaces scheme and host with the chosen host, so
        // "/news/list?count=2" is appended to it.
        assertEquals(thisMachine + "/news/list?count=2", DebugConfig.getInstance().localUrl("https://news.example/news/list?count=2"));
        // Row 0 of the report-host list sets NewsSdk's report host.
        choose(activity, "report_host_key", 0);
        assertEquals("https://report.example", NewsSdk.INSTAMCE.getReportHost());

        // the content id is looked up on the local news server and its news opened
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ruquest_host_key", server.baseUrl()).commit();
        ((EditTextPreference) activity.findPreference("search_content_id_key")).setText("n003");
        Intent opened = null;
        // Polls for up to 5000 ms, sleeping 10 ms and idling the main looper each round, until the
        // activity has started another one.
        long deadline = System.currentTimeMillis() + 5000;
        while (opened == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        // Failing here gives a readable message instead of a NullPointerException on the next
        // line.
        if (opened == null) {
            fail("the looked-up news was not opened");
        }
        // The news travels as a ContentValues parcelable under ":news" and is rebuilt into a
        // NewsItem to compare its fields.
        NewsItem news = NewsItem.fromContentValues((ContentValues) opened.getParcelableExtra(":news"));
        assertEquals("n003", news.getContentId());
        assertEquals("How much fibre do you really need each day", news.getTitle());
        // 55 is the ":from" value the lookup puts on the intent; 0 would mean the extra is
        // missing.
        assertEquals(55, opened.getIntExtra(":from", 0));
        // The ":extra" bundle carries the same content id again, under ":related_contentid".
        assertEquals("n003", ((Bundle) opened.getBundleExtra(":extra")).getString(":related_contentid"));
        // the entry is emptied for the next look-up
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("search_content_id_key", null));
    }

    @Test
    public void theHostListStartsAtTheHostInUse() {
        // The checked row follows where the host comes from: environment 0 checks row 0,
        // environment 1 checks row 1, and a host stored in the preference checks row 2, the row
        // the first test picks for this machine.
        NewsDebugSettingActivity activity = Robolectric.buildActivity(NewsDebugSettingActivity.class).setup().get();
        String[] hosts = app.getResources().getStringArray(com.cmcm.onews.sdk.R.array.request_hosts);
        Preference host = activity.findPreference("ruquest_host_key");

        host.getOnPreferenceClickListener().onPreferenceClick(host);
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        NewsSdk.INSTAMCE.setEnvironment(1);
        host.getOnPreferenceClickListener().onPreferenceClick(host);
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ruquest_host_key", server.baseUrl()).commit();
        host.getOnPreferenceClickListener().onPreferenceClick(host);
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        // The dialog lists every entry of request_hosts, no more and no fewer.
        assertEquals(hosts.length, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void theLanguageDialogKeepsTheLanguageInUse() {
        // Index 1 is stored and DebugConfig re-initialised before the activity is built, so the
        // screen starts on that language.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("setting_language_key", 1).commit();
        DebugConfig.init();
        try {
            NewsDebugSettingActivity activity = Robolectric.buildActivity(NewsDebugSettingActivity.class).setup().get();
            String[] languages = app.getResources().getStringArray(com.cmcm.onews.sdk.R.array.languages);
            Preference language = activity.findPreference("setting_language_key");

            // the dialog opens on the language in use, and OK without a tap keeps it
            language.getOnPreferenceClickListener().onPreferenceClick(language);
            // OK is pressed without tapping a row; idling the main looper lets the button's
            // handler run before the checks.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, DebugConfig.getInstance().getLanguageIndex());
            assertEquals(languages[1], language.getSummary());
        } finally {
            // Index 0 is written back and DebugConfig re-initialised even when an assertion
            // failed, because the value outlives this test.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("setting_language_key", 0).commit();
            DebugConfig.init();
        }
    }
}
