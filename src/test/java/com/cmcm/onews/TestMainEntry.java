package com.cmcm.onews;

import android.view.animation.AnimationUtils;

import com.android.volley.RequestQueue;
import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.ImageCache;
import com.cmcm.osvideo.sdk.util.VolleyManager;
import com.cmcm.weather.data.WeatherDataManager;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The application of every test (Robolectric takes "Test" + the manifest's application class when
 * there is one): MainEntry as it is, and at each test's end the process-wide state the program
 * keeps for its one process is taken down, so that the next test starts as a new process would.
 * <ul>
 * <li>the loader's start work ends within its test;</li>
 * <li>the crash handler that MainEntry installs gives way to the one before it;</li>
 * <li>the image loaders hand their answers over on the main looper, whose queue ends with the
 * test: a hand-out dropped there would hold back every later picture;</li>
 * <li>the video SDK's click guard keeps the time of the last tap, and each test's clock starts
 * again from the beginning;</li>
 * <li>the weather manager keeps the weather it fetched, marks each city whose weather is being
 * fetched until the answer comes, and hears of fetched weather through the application it
 * started with: each test gets a new one;</li>
 * <li>the animation clock of the main thread never goes back, while each test's clock starts
 * again: animations and smooth scrolls would stand still until it caught up.</li>
 * </ul>
 * At each test's start, the objects that the program makes once for the process and that keep the
 * first application they met (the settings of ConfigManager, the network state tracker) are given
 * this test's application.
 */
public class TestMainEntry extends MainEntry implements TestLifecycleApplication {
    private Thread.UncaughtExceptionHandler uncaught;

    @Override
    public void onCreate() {
        uncaught = Thread.getDefaultUncaughtExceptionHandler();
        ConfigManager settings = ConfigManager.getInstance(this);
        String file = ReflectionHelpers.getField(settings, "prefsName");
        if (file != null) {
            ReflectionHelpers.setField(settings, "prefs", getSharedPreferences(file, MODE_PRIVATE));
        }
        ReflectionHelpers.setStaticField(NetworkStateTracker.class, "instance", null);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        AppContext loader = AppContext.getInstance();
        if (loader != null) {
            ExecutorService thread = ReflectionHelpers.getField(loader, "loaderThread");
            thread.shutdown();
            try {
                thread.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        for (String name : new String[]{"instance", "secondaryInstance"}) {
            ImageCacheManager manager = ReflectionHelpers.getStaticField(ImageCacheManager.class, name);
            if (manager != null && manager.getRequestQueue() != null) {
                manager.getRequestQueue().stop();
            }
            ReflectionHelpers.setStaticField(ImageCacheManager.class, name, null);
        }
        RequestQueue videoQueue = ReflectionHelpers.getStaticField(VolleyManager.class, "volleyQueue");
        if (videoQueue != null) {
            videoQueue.stop();
        }
        ReflectionHelpers.setStaticField(VolleyManager.class, "volleyQueue", null);
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);

        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickGuard.class, "lockedUntil", 0L);

        ReflectionHelpers.setStaticField(WeatherDataManager.class, "instance", null);

        ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").remove();
    }
}
