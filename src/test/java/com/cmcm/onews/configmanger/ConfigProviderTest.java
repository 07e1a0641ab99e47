package com.cmcm.onews.configmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.ServiceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings as another process of the app reads and writes them: through ConfigProvider, which
 * serves them from the settings file of the process that hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app);
        Robolectric.setupContentProvider(ConfigProvider.class, "news.aggregator.food.provider.config");
    }

    @Test
    public void valuesWrittenThroughTheProviderAreTheLocalSettingsAndBack() {
        AppConfigManager local = AppConfigManager.getInstance(app);
        ConfigProvider.putInt("launch_count", 5);
        assertEquals(5, local.getLaunchCount());

        local.setLaunchCount(6);
        local.setShortcutCreated();
        assertEquals(6, ConfigProvider.getInt("launch_count", 0));
        assertTrue(ConfigProvider.getBoolean("shortcut_created", false));

        // the locale code is the saved language, as news requests carry it
        ConfigManager.getInstance(app).saveLocale(LanguageSetting.getEnglishSetting());
        assertEquals("en_US", local.getLocaleCode());
        assertEquals("en", ConfigProvider.getString("language_selected", ""));
        assertEquals("none", ConfigProvider.getString("no_such_key", "none"));
    }

    @Test
    public void anUnsetTextWithNoDefaultReadsAsNoValue() {
        assertNull(ConfigProvider.getString("no_such_key", null));
    }

    @Test
    public void theSdkValueKeepsAnEarlierValueOnlyWhenAsked() {
        AppConfigManager config = AppConfigManager.getInstance(app);
        config.saveValue("es_US", false, (byte) 29);
        config.saveValue("en_US", true, (byte) 29);
        assertEquals("es_US", config.getSavedValue());
        config.saveValue("en_US", false, (byte) 29);
        assertEquals("en_US", config.getSavedValue());
    }

    @Test
    public void processRolesComeFromTheManifest() {
        try {
            // the plain JVM's command line is no process name: the main process
            ServiceConfig.init("/usr/bin/java\u0000-cp\u0000a.jar:b.jar");
            assertTrue(ServiceConfig.isUiProcess());
            assertTrue(ServiceConfig.isLocalProcess());
            ServiceConfig.init(app.getPackageName() + ":remote");
            assertFalse(ServiceConfig.isUiProcess());
            // no service declared: no process is the service process
            assertFalse(ServiceConfig.isServiceProcess());
        } finally {
            ServiceConfig.init("");
        }
    }
}
