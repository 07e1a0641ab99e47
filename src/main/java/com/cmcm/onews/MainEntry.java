/*
 * Sets up each app process. attachBaseContext finds the process name, passes it to ServiceConfig
 * and creates the AppContext module loader by reflection. onCreate, which Android calls
 * afterwards, installs the crash handler with that name, wires NewsSdk with the app's callbacks
 * and starts it, then hands the application to the module loader and starts Flurry. DetailOpener
 * and the IntentFactory choose an activity from overlapping numeric codes, and the other callbacks
 * forward to FlagManager, AppConfigManager and AppPrefs. The static instance set in the
 * constructor backs getAppContext and getInstance, and every ComponentCallbacks registered here is
 * mirrored into ComponentCallbacksManager.
 */
package com.cmcm.onews;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.alterel.base.crash.CrashHandlerSDK;
import com.cm.AppChannel;
import com.cm.kinfoc.KInfocClient;
import com.cmcm.flag.FlagManager;
import com.cmcm.remote.RemoteConfig;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.configmanger.AppConfigManager;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.DetailOpener;
import com.cmcm.onews.sdk.FeatureChecker;
import com.cmcm.onews.sdk.FlagSwitch;
import com.cmcm.onews.sdk.IntentFactory;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.PushHandler;
import com.cmcm.onews.sdk.ReadyChecker;
import com.cmcm.onews.sdk.RemoteConfigProvider;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.sdk.SubscribeListOpener;
import com.cmcm.onews.sdk.TabSelector;
import com.cmcm.onews.sdk.ValueStore;
import com.cmcm.onews.service.ServiceConfig;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.topic.ScenarioConfig;
import com.cmcm.onews.ui.NewsActivity;
import com.cmcm.onews.ui.NewsAlbumActivity;
import com.cmcm.onews.ui.NewsLiveBlogActivity;
import com.cmcm.onews.ui.NewsOnePageVideoActivity;
import com.cmcm.onews.ui.NewsOpenCmsActivity;
import com.cmcm.onews.ui.NewsSubscribeListActivty;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.SdkUtils;
import com.cmcm.onews.util.push.PushDispatcher;
import com.flurry.android.FlurryAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class MainEntry extends MultiDexApplication {

    /**
     * Wall-clock milliseconds taken just after super.onCreate(); it stays 0 until onCreate runs,
     * so a reader that runs earlier sees 0.
     */
    public static long startTime = 0;

    /**
     * Set by the constructor, which Android runs before attachBaseContext and onCreate;
     * getAppContext dereferences it, so calling that before the application object exists throws
     * NullPointerException.
     */
    private static MainEntry instance = null;

    /**
     * Substrings checked by isExcludedProcess; a name containing any one of them counts as
     * excluded.
     */
    private static String[] excludedProcesses = {
            "com.google.android.gms.ads",
            "com.android.org.chromium.android_webview.AwContents$AwComponentCallbacks",
            "org.chromium.android_webview.AwContents$AwComponentCallbacks"
    };
    /**
     * Created in attachBaseContext; if that fails the process is killed there, so onCreate and
     * onConfigurationChanged use it with no null check.
     */
    private AppContext moduleLoader = null;

    public MainEntry() {
        instance = this;
    }

    /**
     * getApplicationContext delegates to the base context, so this is usable only after
     * attachBaseContext has run.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static MainEntry getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        // From here on an uncaught exception is written to a crash log that LogActivity lists.
        CrashHandlerSDK.INSTANCE.setChannelIdString(AppChannel.getChannelId())
                .setDataVersionInt(NewsStorage.DB_VERSION)
                .setProcName(processName).IsUIProcess(ServiceConfig.isUiProcess())
                .setFileSavePath(getFilesDir().getPath() + "/crash/")
                .init(this, SdkUtils.getProductId());
        // Each setter returns the SDK object, so the whole setup is one chained expression that
        // finishes before the start call below; the SDK therefore starts with every callback in
        // place.
        NewsSdk.INSTAMCE
                .setContext(getAppContext())
                .setProductId(SdkUtils.getProductId())
                .setChannelId(AppChannel.getChannelId())
                .setEnvironment(0)
                .setLogEnabled(false)
                .useDefaultConfig()
                .setHomeIntent(NewsActivity.createIntent(getAppContext()))
                .setActivityCallbackFactory(new ActivityCallbackFactory())
                .setPushHandler(new PushHandler() {
                    @Override
                    public void handlePush(Context context, int command, String data) {
                        // Every push command and payload goes unchanged to PushDispatcher,
                        // together with the context the SDK supplies.
                        PushDispatcher.dispatch(context, command, data);
                    }
                })
                .setNewsUserGuide(ConfigManager.getInstance(getAppContext()).isNewsUserGuide())
                .setRemoteConfigProvider(new RemoteConfigProvider() {
                    @Override
                    public int getIntValue(int type, String subtype, String key, int defaultValue) {
                        // All three getters pass type, subtype, key and default straight to
                        // RemoteConfig, so each fallback value is the caller's own.
                        return RemoteConfig.getInt(type, subtype, key, defaultValue);
                    }

                    @Override
                    public boolean getBoolValue(int type, String subtype, String key, boolean defaultValue) {
                        return RemoteConfig.getBoolean(type, subtype, key, defaultValue);
                    }

                    @Override
                    public String getStringValue(int type, String subtype, String key, String defaultValue) {
                        return RemoteConfig.getString(type, subtype, key, defaultValue);
                    }
                })
                .setDetailOpener(new DetailOpener() {
                    @Override
                    public boolean openScenario(Context context, ONewsScenario scenario, NewsItem newsItem, int from, int uiMode) {
                        // Codes 4 and 128 launch NewsOnePageVideoActivity, and 32, 8192 and 16384
                        // start NewsAlbumActivity, NewsOpenCmsActivity and NewsLiveBlogActivity.
                        // Example: from = 128 launches the video screen with a null last argument
                        // and returns true, while from = 64 matches nothing and returns false.
                        if (from != 4 && from != 128) {
                            if (from == 32) {
                                NewsAlbumActivity.start(context, newsItem, scenario, uiMode);
                                return true;
                            } else if (from == 8192) {
                                NewsOpenCmsActivity.start(context, newsItem, scenario, uiMode);
                                return true;
                            } else if (from == 16384) {
                                NewsLiveBlogActivity.start(context, newsItem, scenario, uiMode);
                                return true;
                            }
                        } else {
                            NewsOnePageVideoActivity.launch(context, newsItem, scenario, uiMode, null);
                            return true;
                        }
                        // Reached only for codes outside the five handled above; false reports
                        // that no activity was started here.
                        return false;
                    }
                }).setTestMode(SdkUtils.isTestMode())
                .setTabSelector(new TabSelector() {
                    @Override
                    public void selectTab(Context context, int tab) {
                        // Only a NewsActivity can switch tabs; a null or any other context is
                        // ignored without error.
                        if (context != null && context instanceof NewsActivity) {
                            ((NewsActivity) context).switchToTab(tab);
                        }
                    }
                }).setSubscribeListOpener(new SubscribeListOpener() {
            @Override
            public void openSubscribeList(Context context, ONewsChannel oNewsChannel) {
                NewsSubscribeListActivty.launch(context, oNewsChannel);
            }
        }).setFlagSwitch(new FlagSwitch() {
            // FlagSwitch and ReadyChecker both delegate to the FlagManager singleton; this class
            // keeps no flag state of its own.
            @Override
            public boolean isFlagEnabled() {
                return FlagManager.getInstance().isFlagOn();
            }

            @Override
            public void setFlagEnabled(boolean enabled) {
                FlagManager.getInstance().setFlagOn(enabled);
            }
        }).setReadyChecker(new ReadyChecker() {
            @Override
            public boolean isReady() {
                return FlagManager.getInstance().isReady();
            }
        }).setValueStore(new ValueStore() {
            @Override
            public String getStoredValue(Context context) {
                return AppConfigManager.getInstance(context).getSavedValue();
            }

            @Override
            public void storeValue(Context context, String value) {
                // Always saved with false and ONewsScenario.CATEGORY_HOT, whatever the caller passes.
                AppConfigManager.getInstance(context).saveValue(value, false, ONewsScenario.CATEGORY_HOT);
            }

            @Override
            public void attachNews() {
                // Uses the static instance, which is this same application object, to bind
                // ComponentCallbacksManager.
                getInstance().bindCallbacks();
            }

            @Override
            public boolean isLogEnabled() {
                // Fixed at false, matching setLogEnabled(false) in the chain and
                // SdkLog.setEnabled(false) below.
                return false;
            }
        }).setFeatureChecker(new FeatureChecker() {
            @Override
            public boolean isEnabled() {
                // Reads through AppPrefs on AppContext.getContext() and not on a context from the
                // SDK, because this callback receives none.
                return AppPrefs.getInstance(AppContext.getContext()).isFeatureEnabled();
            }
        }).setAdClickScenario("screen_saver_detail_ad_click")
                .setScenarioConfig(new ScenarioConfig())
                .setIntentFactory(createIntentFactory());

        // SDK and KInfocClient logging are turned off after configuration and before the SDK
        // starts.
        SdkLog.setEnabled(false);

        KInfocClient.setDebug(false);

        // Uses the same test-mode check as setTestMode above, so the start path matches the
        // configured mode.
        if (SdkUtils.isTestMode()) {
            NewsSdk.INSTAMCE.startInTestMode(getAppContext());
        } else {
            NewsSdk.INSTAMCE.startInNormalMode(getAppContext());
        }

        // The loader gets the application object and then the application context, after the base
        // context it was given in attachBaseContext, and only then runs its own onCreate.
        moduleLoader.attachApplication(this);
        moduleLoader.setContext(getAppContext());
        moduleLoader.onCreate();
        
        FlurryInit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first: getProcessName falls back on getApplicationInfo, which needs the
        // base context set here.
        super.attachBaseContext(base);
        processName = getProcessName(base);
        //初始化ServiceConfig
        ServiceConfig.init(processName);
        try {
            // Loads AppContext by name and calls its no-argument constructor; any of the three
            // caught exceptions leaves moduleLoader null.
            moduleLoader = (AppContext)Class.forName(AppContext.class.getName()).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // With no loader the process is killed at once, so onCreate never runs against a null
        // moduleLoader.
        if(moduleLoader == null){
            android.os.Process.killProcess(android.os.Process.myPid());
        }else{
            // The loader sees the base context first; onCreate later passes it the application
            // context.
            moduleLoader.setContext(base);
        }
    }

    /**
     * Builds an intent only for a display type equal, ignoring case, to NewsHelper.getTypeName(32)
     * or getTypeName(16384). For any other type, or a null context or item, it returns null.
     */
    private IntentFactory createIntentFactory() {
        IntentFactory factory = new IntentFactory() {
            @Override
            public Intent buildIntent(Context context, ONewsScenario scenario, NewsItem newsItem, int from) {
                Intent intent = null;
                if (context != null && newsItem != null) {
                    // A null display type fails equalsIgnoreCase, so the item skips this branch.
                    if (NewsHelper.getTypeName(32).equalsIgnoreCase(newsItem.getDisplayType())) {
                        intent = new Intent(context, NewsAlbumActivity.class);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP is added together with it.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }

                    // This is not an else-if: if a display type matched both names, this live-blog
                    // intent would replace the album one.
                    if (NewsHelper.getTypeName(16384).equalsIgnoreCase(newsItem.getDisplayType())) {
                        intent = new Intent(context, NewsLiveBlogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(":scenario", scenario);
                        intent.putExtra(":bundle", bundle);
                        intent.putExtra(":news", newsItem.toExtra());
                        intent.putExtra(":from", from);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                    }

                    // Puts the same four extras under the same keys on whichever intent was
                    // chosen; for the live-blog intent they repeat the values set above.
                    if (intent != null) {
                        intent.putExtra(":news", newsItem.toExtra());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(":scenario", scenario);
                        intent.putExtra(":bundle", bundle);
                        intent.putExtra(":from", from);
                    }
                }
                return intent;
            }
        };
        return factory;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The change is forwarded to the loader only after the framework has handled it.
        moduleLoader.onConfigurationChanged(newConfig);
    }

    /**
     * Its initializer runs during construction, before attachBaseContext, so the name assigned
     * there is not reset; the crash handler in onCreate reads it.
     */
    private String processName = "";

    /**
     * Tries three sources in order and returns the first that yields a name: /proc/self/cmdline,
     * then on Lollipop and later the running process whose pid matches this one, then the
     * application's default process name.
     */
    public String getProcessName(Context context) {
        File file = new File("/proc/self/cmdline");
        if (file.exists() && !file.isDirectory()) {
            BufferedReader in = null;
            String line;
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                // cmdline separates arguments with NUL bytes, and trim strips NUL padding at
                // either end because it removes every char up to U+0020.
                line = in.readLine();
                // An empty first line, or any exception while reading, falls through to the
                // ActivityManager lookup.
                if (!TextUtils.isEmpty(line)) {
                    return line.trim();
                }
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader is closed whether a name was returned or an exception occurred.
                if (in != null) {
                    try {
                        in.close();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        ActivityManager.RunningAppProcessInfo process = iterator.next();
                        // Matches by pid; if no entry matches, the loop ends and the
                        // application-info fallback is used.
                        if (process.pid == android.os.Process.myPid()) {
                            return process.processName.trim();
                        }
                    }
                }
            }
        }

        // Last resort: the default process name for the app's components, taken from its
        // application info.
        return getApplicationInfo().processName;
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // super is called first, then the mirror in ComponentCallbacksManager; unregister undoes
        // them in reverse order.
        super.registerComponentCallbacks(callback);
        ComponentCallbacksManager.INSTANCE.register(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        ComponentCallbacksManager.INSTANCE.unregister(callback);
        super.unregisterComponentCallbacks(callback);
    }

    public void bindCallbacks() {
        // ValueStore.attachNews calls this through the static instance.
        ComponentCallbacksManager.INSTANCE.bind((Context) this);
    }


    /**
     * Plain substring test against each entry, returning true at the first hit, so any name that
     * contains "com.google.android.gms.ads" is excluded. A null name throws NullPointerException
     * on contains.
     */
    public static boolean isExcludedProcess(String processName) {
        boolean isExcluded = false;
        for (String processe : excludedProcesses) {
            if (processName.contains(processe)) {
                isExcluded = true;
                break;
            }
        }
        return isExcluded;
    }

    /**
     * An exception from Flurry setup is logged and printed, and it does not escape into onCreate.
     */
    private void FlurryInit() {
        if (TextUtils.isEmpty("YOUR_FLURRY_API_KEY")) {
            SdkLog.error("MainEntry", "FLURRY_API_KEY_VALUE is null");
        }
        try {
            new FlurryAgent.Builder()
                    .withLogEnabled(true)
                    .build(this, "YOUR_FLURRY_API_KEY");

        } catch (Exception e) {
            SdkLog.error("MainEntry", "Flurry error: " + e);
            e.printStackTrace();
        }
    }
}
