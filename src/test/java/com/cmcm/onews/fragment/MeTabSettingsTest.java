/*
 * Drives the Me tab of FoodActivity through its switches and rows and checks what they store in
 * AppPrefs and ConfigManager, and what a freshly built tab reads back. It also checks the side
 * effects: the lock-screen activity on screen-off, the debug entry after repeated version taps,
 * remote defaults from RemoteConfig and the question dialog for notifications. Because the
 * settings outlive a test's application, setUp and tearDown both reset them through
 * untouchedSettings. Each test reaches the tab through openMeTab, which taps the fourth bottom-bar
 * entry and returns the view of the NewsSettingFragment found there.
 */
package com.cmcm.onews.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.configmanger.LanguageSetting;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.FoodActivity;
import com.cmcm.onews.ui.NewsLockActivity;
import com.cmcm.onews.ui.debug.NewsDebugSettingActivity;
import com.cmcm.onews.ui.widget.CommonSwitchButton;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.remote.RemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import news.aggregator.food.R;

/**
 * The Me tab of FoodActivity: each switch stores its setting, and a Me tab built afterwards
 * shows what was stored; the bookmark count and the language come from storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabSettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // what MainEntry does at start
        NewsSdk.INSTAMCE.setContext(app).startInNormalMode(app);
        (AppContext.getInstance() == null ? new AppContext() : AppContext.getInstance()).setContext(app);
        // Reset before each test as well as after, so no test depends on what an earlier one in
        // the same run stored.
        untouchedSettings();
    }

    /**
     * The settings of a user who has not touched any (the settings outlive a test's application).
     */
    private void untouchedSettings() {
        // An empty remote map leaves each setting on its local default; the second argument is 0
        // here and 1 in remoteValuesApplyUntilTheUserChooses.
        RemoteConfig.replaceAll(Collections.<String, String>emptyMap(), 0);
        AppPrefs prefs = AppPrefs.getInstance(app);
        // These are the starting states the tests check before tapping: wifi images and debug off,
        // GIF play, location, instant view and notifications on.
        prefs.setWifiImageEnabled(false);
        prefs.setGifAutoPlayEnabled(true);
        prefs.setLocationEnabled(true);
        prefs.setInstaViewEnabled(true);
        prefs.setNotificationEnabled(true);
        prefs.setDebugSettingEnabled(false);
        ConfigManager config = ConfigManager.getInstance(app);
        // Preload and lock screen start off, so a first tap on either switch turns it on.
        config.setPreloadUse(false);
        config.setPreloadLocal(false);
        config.setLockScreenEnabled(false);
        // The locale is reset too, since eachSwitchIsStoredAndShownAgain saves Spanish.
        config.saveLocale(new LanguageSetting(LanguageSetting.languageKey, LanguageSetting.countryKey));
    }

    @After
    public void tearDown() {
        untouchedSettings();
        // The launched flag is static and outlives the test, so it is cleared for the tests after
        // this one.
        NewsLockActivity.launched = false;
    }

    /** Opens FoodActivity on its Me tab and returns the tab's view once its counts are in. */
    private View openMeTab(ActivityController<FoodActivity> controller) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are searched.
        FoodActivity activity = controller.setup().get();
        LinearLayout bottomBar = (LinearLayout) activity.findViewById(R.id.ll_bottom_bar);
        // Child 3 of the bottom bar, the fourth entry, opens the Me tab.
        bottomBar.getChildAt(3).performClick();
        // The tab switch runs through main-looper work, so the looper is idled before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A settings fragment without a view is not on screen and is skipped.
            if (fragment instanceof NewsSettingFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        // fail throws, so the return after it is never reached.
        fail("no Me tab");
        return null;
    }

    private static boolean switchOn(View tab, int id) {
        return ((CommonSwitchButton) tab.findViewById(id)).isSwitchOn();
    }

    /**
     * Polls for up to five seconds, idling the main looper each round, because the text may only
     * appear after queued main-thread work; on timeout it fails with the last text seen.
     */
    private static String waitForText(View tab, int id, String text) throws InterruptedException {
        TextView view = (TextView) tab.findViewById(id);
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.equals(view.getText().toString())) {
                return text;
            }
            Thread.sleep(10);
        }
        fail("expected \"" + text + "\", got \"" + view.getText() + "\"");
        return null;
    }

    @Test
    public void eachSwitchIsStoredAndShownAgain() throws Exception {
        NewsStorage storage = NewsStorage.getInstance();
        // Three bookmarks are stored before the tab opens, so its bookmark count must read 3.
        for (int i = 0; i < 3; i++) {
            NewsItem item = new NewsItem();
            item.setContentId("bm-" + i);
            item.setTitle("Bookmark " + i);
            storage.addFavorite(item, ONewsScenario.getHomeScenario());
        }
        // Spanish is saved so the language row must show the Spanish language name.
        ConfigManager.getInstance(app).saveLocale(new LanguageSetting(LanguageSetting.langSpanish, "US"));
        AppPrefs prefs = AppPrefs.getInstance(app);
        ConfigManager config = ConfigManager.getInstance(app);

        View tab = openMeTab(Robolectric.buildActivity(FoodActivity.class));
        // Only the count is waited for; the other checks read the tab as it is right after it
        // opened.
        waitForText(tab, R.id.collect_count_tv, "3");
        assertEquals(app.getString(R.string.settings_language_es),
                ((TextView) tab.findViewById(R.id.setting_language_title_content)).getText().toString());
        // These three match the states untouchedSettings stored.
        assertFalse(switchOn(tab, R.id.setting_wifi_img_enable));
        assertTrue(switchOn(tab, R.id.setting_gif_auto_play));
        assertTrue(switchOn(tab, R.id.setting_notification_antispam));

        // Seven taps, each flipping one stored setting: wifi images, preload and lock screen go
        // from off to on, the other four from on to off.
        tab.findViewById(R.id.setting_wifi_img_enable).performClick();
        tab.findViewById(R.id.setting_gif_auto_play).performClick();
        tab.findViewById(R.id.setting_enable_location_title_switch).performClick();
        tab.findViewById(R.id.setting_insta_img_enable).performClick();
        tab.findViewById(R.id.setting_wifi_preload).performClick();
        tab.findViewById(R.id.setting_lockscreen).performClick();
        tab.findViewById(R.id.setting_notification_antispam).performClick();
        // Idled so any work the taps queued on the main looper has run before the stored values
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.isWifiImageEnabled());
        assertFalse(prefs.isGifAutoPlayEnabled());
        assertFalse(prefs.isLocationEnabled());
        assertFalse(prefs.isInstaViewEnabled());
        // The preload switch is expected to set both isPreloadUse and isEnabled.
        assertTrue(config.isPreloadUse());
        assertTrue(config.isEnabled());
        assertTrue(config.isLockScreenEnabled());
        assertFalse(prefs.isNotificationEnabled());
        // The lock-screen switch must show on after its tap, not only store it.
        assertTrue(switchOn(tab, R.id.setting_lockscreen));

        // a Me tab built again shows the stored values
        tab = openMeTab(Robolectric.buildActivity(FoodActivity.class));
        // Each switch of the new tab must match the value stored by the taps above.
        assertTrue(switchOn(tab, R.id.setting_wifi_img_enable));
        assertFalse(switchOn(tab, R.id.setting_gif_auto_play));
        assertFalse(switchOn(tab, R.id.setting_enable_location_title_switch));
        assertFalse(switchOn(tab, R.id.setting_insta_img_enable));
        assertTrue(switchOn(tab, R.id.setting_wifi_preload));
        assertFalse(switchOn(tab, R.id.setting_notification_antispam));
        assertTrue(switchOn(tab, R.id.setting_lockscreen));

        // the second tap on preload turns it off again
        tab.findViewById(R.id.setting_wifi_preload).performClick();
        // The second tap stores preload as off and the switch shows off.
        assertFalse(config.isEnabled());
        assertFalse(switchOn(tab, R.id.setting_wifi_preload));
    }

    @Test
    public void screenOffBringsTheLockScreenNewsWhileTheyAreOn() {
        // the service that the loader started at the program's start
        ServiceController<PermanentService> service = Robolectric
                .buildService(PermanentService.class, shadowOf(app).getNextStartedService()).create();
        // The service is created before the broadcasts, so its screen-off handling is running; the
        // tab is opened after it.
        View tab = openMeTab(Robolectric.buildActivity(FoodActivity.class));
        // Activities started while opening the tab are cleared, so the next started activity can
        // only come from a broadcast.
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Lock screen is off from untouchedSettings, so screen-off starts no activity.
        assertNull("lock-screen news are off", shadowOf(app).getNextStartedActivity());

        // One tap turns lock-screen news on, and the same broadcast now starts NewsLockActivity.
        tab.findViewById(R.id.setting_lockscreen).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewsLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The service is destroyed before the test ends.
        service.destroy();
    }

    @Test
    public void eightTapsOnTheVersionShowTheDebugEntry() {
        View tab = openMeTab(Robolectric.buildActivity(FoodActivity.class));
        View version = tab.findViewById(R.id.onews__setting_version_layout);
        View debug = tab.findViewById(R.id.setting_debug);
        // Seven taps leave the debug row hidden; the latest toast shows 7.
        for (int i = 0; i < 7; i++) {
            version.performClick();
        }
        assertEquals("7", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, debug.getVisibility());
        // The eighth tap shows the debug row and stores that it is enabled, which
        // untouchedSettings turns off again.
        version.performClick();
        assertEquals(View.VISIBLE, debug.getVisibility());
        assertTrue(AppPrefs.getInstance(app).isDebugSettingEnabled());

        // The now visible debug row opens NewsDebugSettingActivity.
        debug.performClick();
        assertEquals(NewsDebugSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remoteValuesApplyUntilTheUserChooses() {
        Map<String, String> remote = new HashMap<String, String>();
        remote.put("2/us_section_preload/preload_open", "true");
        remote.put("2/us_section_setting_instaview/setting_instaview_switch", "false");
        // The remote values replace all earlier ones: preload defaults to on and instant view is
        // off.
        RemoteConfig.replaceAll(remote, 1);
        ConfigManager config = ConfigManager.getInstance(app);

        View tab = openMeTab(Robolectric.buildActivity(FoodActivity.class));
        // the remote preload default is taken over while the user has not chosen
        assertTrue(switchOn(tab, R.id.setting_wifi_preload));
        assertTrue(config.isEnabled());
        // instant view is off remotely: its row is hidden
        assertEquals(View.GONE, tab.findViewById(R.id.instaview_container).getVisibility());

        // A tap is the user's choice: it turns preload off, and the tab built next keeps it off
        // despite the remote true.
        tab.findViewById(R.id.setting_wifi_preload).performClick();
        assertFalse(config.isEnabled());
        tab = openMeTab(Robolectric.buildActivity(FoodActivity.class));
        assertFalse("the user's choice wins over the remote default", switchOn(tab, R.id.setting_wifi_preload));
    }

    @Test
    public void turningNotificationsOnAsksAndTheAnswerIsStored() {
        AppPrefs prefs = AppPrefs.getInstance(app);
        // Notifications start off so the tap turns them on, which is the direction that asks.
        prefs.setNotificationEnabled(false);
        View tab = openMeTab(Robolectric.buildActivity(FoodActivity.class));

        tab.findViewById(R.id.setting_notification_antispam).performClick();
        // The setting is already stored as on while the question dialog is still showing.
        assertTrue(prefs.isNotificationEnabled());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // "cancel" in the question turns them off again
        dialog.findViewById(R.id.dialog_cancle).performClick();
        // Cancel stores notifications as off and moves the switch back to off.
        assertFalse(prefs.isNotificationEnabled());
        assertFalse(switchOn(tab, R.id.setting_notification_antispam));
    }
}
