package com.cmcm.onews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void settingsAreStoredAndReadBackWithTheirDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertFalse(prefs.isWifiImageEnabled());
        assertTrue(prefs.isNotificationEnabled());
        assertEquals(2, prefs.getTextSizeLevel());
        assertFalse(prefs.isNightMode());

        prefs.setWifiImageEnabled(true);
        prefs.setNotificationEnabled(false);
        prefs.setGifAutoPlayEnabled(false);
        prefs.setTextSizeLevel(4);
        prefs.setDisplayMode(1);
        // a fresh read through another instance sees the stored values
        AppPrefs again = AppPrefs.getInstance(app.getApplicationContext());
        assertTrue(again.isWifiImageEnabled());
        assertFalse(again.isNotificationEnabled());
        assertFalse(again.isAutoPlayGif());
        assertEquals(4, again.getTextSizeLevel());
        assertTrue(again.isNightMode());
        prefs.setDisplayMode(2);
        assertFalse(prefs.isNightMode());
    }

    @Test
    public void listPositionsAreKeptPerScenario() {
        AppPrefs prefs = AppPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLastId((byte) 29, "hot-9");
        prefs.setLastTime((byte) 29, 1234L);
        prefs.setLastShownId((byte) 29, "hot-3");
        prefs.setLastId((byte) 30, "local-1");

        assertEquals("hot-9", prefs.getDividerNewsId((byte) 29));
        assertEquals(1234L, prefs.getDividerTime((byte) 29));
        assertEquals("local-1", prefs.getDividerNewsId((byte) 30));
        assertEquals(0L, prefs.getDividerTime((byte) 30));
        assertEquals("hot-3", prefs.getLockscreenGuideNewsId((byte) 29));
        // the guide closed: its position is cleared for that scenario only
        prefs.setLockscreenGuideNewsId((byte) 29, "");
        assertEquals("", prefs.getLockscreenGuideNewsId((byte) 29));
        assertEquals("hot-9", prefs.getDividerNewsId((byte) 29));
    }
}
