package com.cmcm.onews;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.configmanger.LanguageSetting;
import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.playback.ResumeTracker;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.service.ServiceConfig;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.StatsManager;
import com.cmcm.remote.ConfigReportHelper;
import com.cmcm.remote.ConfigSyncManager;
import com.ijinshan.cloudconfig.core.CloudConfigLoader;
import com.ijinshan.cloudconfig.deepcloudconfig.DeepCloudConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's module loader. MainEntry creates it in attachBaseContext and hands it the base context,
 * then, in onCreate, the application and the application context. Its onCreate runs its nested
 * tasks: DebugConfigTask reads the debug settings at once, CloudConfigTask loads the cloud config
 * and ModuleInitTask initialises the modules on the loader's own thread, in that order;
 * ActivityCounter counts the started activities and EmptyTask closes the start. In the UI process
 * it then starts PermanentService, which keeps the weather and the location up to date.
 * <p>
 * As a Context it is the application's context, and it holds the static application context that
 * the app's classes read through {@link #getContext()}.
 */
public class AppContext extends ContextWrapper {
    /** The application context; the base context until MainEntry's onCreate hands the loader more. */
    static Context appContext;
    private static AppContext instance;

    /** Started and not yet stopped activities, kept by ActivityCounter. */
    int startedActivityCount = 0;

    private final List<Activity> activities = new ArrayList<Activity>();
    private BroadcastReceiver networkReceiver;
    private final ExecutorService loaderThread = Executors.newSingleThreadExecutor(new LoaderThreadFactory());

    public AppContext() {
        super(null);
        instance = this;
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * The application context. Before a loader is given one (a process whose application is not
     * MainEntry), the process's application.
     */
    public static Context getContext() {
        Context context = appContext;
        if (context == null) {
            context = currentApplication();
        }
        return context;
    }

    private static Context currentApplication() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            return (Context) thread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The first context given becomes this wrapper's base; every one given becomes the static context. */
    public void setContext(Context context) {
        if (context == null) {
            return;
        }
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
        appContext = context;
    }

    public void attachApplication(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityCounter(this));
    }

    public void onCreate() {
        new DebugConfigTask(this).run();
        applyLanguage();
        loaderThread.execute(new CloudConfigTask(this));
        loaderThread.execute(new ModuleInitTask(this));
        loaderThread.execute(new EmptyTask(this));
        if (ServiceConfig.isUiProcess()) {
            startPermanentService();
        }
    }

    /**
     * Starts the service of the weather and location updates. A process that the system started
     * in the background may start no service; the next start in the front starts it.
     */
    void startPermanentService() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            context.startService(new Intent(context, PermanentService.class));
        } catch (IllegalStateException e) {
            SdkLog.error(SdkLog.TAG, "PermanentService not started: " + e);
        } catch (SecurityException e) {
            SdkLog.error(SdkLog.TAG, "PermanentService not started: " + e);
        }
    }

    /** Keeps the language the user chose when the device configuration changes. */
    public void onConfigurationChanged(Configuration newConfig) {
        applyLanguage();
    }

    /**
     * Initialises the modules that need the application: network changes go out as
     * EventNetworkChanged on NewsEventBus.
     */
    public void initModules(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (this) {
            if (networkReceiver != null) {
                return;
            }
            networkReceiver = new NetworkReceiver(app);
        }
        app.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The app went to the background: playing media pauses and the gathered stats go out. */
    public void onAllActivitiesStopped() {
        startedActivityCount = 0;
        ResumeTracker.getInstance().notifyAllPaused();
        StatsManager.getInstance().flush();
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /** The saved language goes to the SDK's requests and to the app's resources. */
    private void applyLanguage() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        LanguageSetting setting = ConfigManager.getInstance(context).getLocale(context);
        NewsSdk.INSTAMCE.setLocaleTag(setting.getLocaleTag());
        Locale locale = new Locale(setting.getLanguage(), setting.getCountry());
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (!locale.equals(configuration.locale)) {
            Configuration changed = new Configuration(configuration);
            changed.locale = locale;
            resources.updateConfiguration(changed, resources.getDisplayMetrics());
        }
    }

    /** Makes the loader's thread: a daemon thread named "AppContext". */
    static class LoaderThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AppContext");
            thread.setDaemon(true);
            return thread;
        }
    }

    /** Posts each network change on NewsEventBus. */
    static class NetworkReceiver extends BroadcastReceiver {
        private final Context app;

        NetworkReceiver(Context app) {
            this.app = app;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NewsEventBus.getInstance().add(EventNetworkChanged.now(app));
        }
    }

    /**
     * The cloud config loader is initialised before the deep config refresh runs.
     */
    static class CloudConfigTask implements Runnable {
        final AppContext outer;

        CloudConfigTask(AppContext appContext) {
            outer = appContext;
        }

        @Override
        public void run() {
            CloudConfigLoader.init(MainEntry.getAppContext());
            DeepCloudConfig.getInstance().refresh();
        }
    }

    /**
     * Counts activities between start and stop. When the count drops to zero or below,
     * onAllActivitiesStopped runs.
     */
    static class ActivityCounter
        implements Application.ActivityLifecycleCallbacks {
        final AppContext outer;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            outer.startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            outer.startedActivityCount--;
            // Uses <= rather than ==. If a start was missed before registration, a stop takes the
            // count to -1 and still fires.
            if (outer.startedActivityCount <= 0) {
                outer.onAllActivitiesStopped();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        ActivityCounter(AppContext appContext) {
            outer = appContext;
        }
    }

    /**
     * The run body is empty. Only the outer reference is kept.
     */
    static class EmptyTask implements Runnable {
        final AppContext outer;

        EmptyTask(AppContext appContext) {
            outer = appContext;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Order: report config, initialise modules, flush stats, sync config, refresh network state. All
     * run on one thread.
     */
    static class ModuleInitTask implements Runnable {
        final AppContext outer;

        ModuleInitTask(AppContext appContext) {
            outer = appContext;
        }

        @Override
        public void run() {
            ConfigReportHelper.report();
            outer.initModules(MainEntry.getAppContext());
            StatsManager.getInstance().flush();
            ConfigSyncManager.getInstance().sync();
            NetworkStateTracker.getInstance(AppContext.appContext).refreshNetworkState();
        }
    }

    /**
     * When run, only calls DebugConfig.init.
     */
    static class DebugConfigTask implements Runnable {
        final AppContext outer;

        DebugConfigTask(AppContext appContext) {
            outer = appContext;
        }

        @Override
        public void run() {
            DebugConfig.init();
        }
    }
}
