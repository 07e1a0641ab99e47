package com.cmcm.onews.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.cm.kinfoc.KInfocClient;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.bitmapcache.ImageCacheStorage;
import com.cmcm.onews.ActivityCallbackFactory;
import com.cmcm.onews.check.TotalCheck;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.event.RefreshEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.http.HttpRequestHelper;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.NotificationReport;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.SdkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The news SDK: the host app configures it once through the setter chain, then starts it in normal
 * or test mode. Screens ask it for the context, hosts, reporter and the host's hooks, and open news
 * through it.
 */
public enum NewsSdk {
    INSTAMCE;

    private static final String REQUEST_HOST = "https://news.example";
    private static final String TEST_REQUEST_HOST = "https://news-test.example";
    private static final String REPORT_HOST = "https://report.example";
    private static final String LIKE_URL = "https://comments.example/like/report";
    /** The SDK's own detail page, named so that the SDK does not depend on the page's code. */
    private static final String DETAIL_ACTIVITY = "com.cmcm.onews.ui.NewsOnePageDetailActivity";
    /** Display type of a CMS page; the host's detail opener has a screen for it. */
    private static final int TYPE_CMS = 8192;
    private static final int TYPE_ALBUM = 32;

    /** The SDK's page settings. */
    public final Settings settings = new Settings();
    /** Whether leaving a detail page refreshes the home list. */
    public final RefreshConfig refreshConfig = new RefreshConfig();
    /** The host's remote config, null until the host gives a provider. */
    public CloudConfig cloudConfig;
    public OrientationHandler orientationHandler = new OrientationHandler();
    public PublisherOpener publisherOpener = new PublisherOpener();

    private Context context;
    private String productId = "";
    private String channelId = "";
    private int environment = 0;
    private boolean logEnabled = false;
    private boolean testMode = false;
    private boolean newsUserGuide = true;
    private String adClickScenario = "";
    private String localeTag;
    private Intent homeIntent;
    private ActivityCallbackFactory activityCallbackFactory;
    private boolean callbacksRegistered = false;
    private PushHandler pushHandler;
    private DetailOpener detailOpener;
    private TabSelector tabSelector;
    private SubscribeListOpener subscribeListOpener;
    private FlagSwitch flagSwitch;
    private ReadyChecker readyChecker;
    private ValueStore valueStore;
    private FeatureChecker featureChecker;
    private ONewsScenarioSource scenarioConfig;
    private IntentFactory intentFactory;
    private KInfocClient reporter;
    private volatile boolean started = false;
    private volatile boolean openedFromPush = false;
    private final Map<String, Long> initTimes = new HashMap<String, Long>();
    private final Controller controller = new Controller();
    private final ScreenKeeper screenKeeper = new ScreenKeeper();

    // ---- the host's setter chain ----

    public NewsSdk setContext(Context context) {
        this.context = context;
        return this;
    }

    public NewsSdk setProductId(String productId) {
        this.productId = productId == null ? "" : productId;
        return this;
    }

    public NewsSdk setChannelId(String channelId) {
        this.channelId = channelId == null ? "" : channelId;
        return this;
    }

    /** 0 is the production environment; any other value the test environment. */
    public NewsSdk setEnvironment(int environment) {
        this.environment = environment;
        return this;
    }

    public NewsSdk setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
        SdkLog.setEnabled(enabled);
        return this;
    }

    /** Puts the page settings back to their defaults: web detail pages, refresh on return. */
    public NewsSdk useDefaultConfig() {
        settings.nativeDetail = null;
        refreshConfig.refreshEnabled = true;
        orientationHandler = new OrientationHandler();
        publisherOpener = new PublisherOpener();
        return this;
    }

    public NewsSdk setHomeIntent(Intent intent) {
        this.homeIntent = intent;
        return this;
    }

    public NewsSdk setActivityCallbackFactory(ActivityCallbackFactory factory) {
        this.activityCallbackFactory = factory;
        return this;
    }

    public NewsSdk setPushHandler(PushHandler handler) {
        this.pushHandler = handler;
        return this;
    }

    public NewsSdk setNewsUserGuide(boolean show) {
        this.newsUserGuide = show;
        return this;
    }

    public NewsSdk setRemoteConfigProvider(RemoteConfigProvider provider) {
        this.cloudConfig = provider == null ? null : new CloudConfig(provider);
        return this;
    }

    public NewsSdk setDetailOpener(DetailOpener opener) {
        this.detailOpener = opener;
        return this;
    }

    public NewsSdk setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public NewsSdk setTabSelector(TabSelector selector) {
        this.tabSelector = selector;
        return this;
    }

    public NewsSdk setSubscribeListOpener(SubscribeListOpener opener) {
        this.subscribeListOpener = opener;
        return this;
    }

    public NewsSdk setFlagSwitch(FlagSwitch flagSwitch) {
        this.flagSwitch = flagSwitch;
        return this;
    }

    public NewsSdk setReadyChecker(ReadyChecker checker) {
        this.readyChecker = checker;
        return this;
    }

    public NewsSdk setValueStore(ValueStore store) {
        this.valueStore = store;
        return this;
    }

    public NewsSdk setFeatureChecker(FeatureChecker checker) {
        this.featureChecker = checker;
        return this;
    }

    public NewsSdk setAdClickScenario(String scenario) {
        this.adClickScenario = scenario;
        return this;
    }

    public NewsSdk setScenarioConfig(ONewsScenarioSource source) {
        this.scenarioConfig = source;
        return this;
    }

    public NewsSdk setIntentFactory(IntentFactory factory) {
        this.intentFactory = factory;
        return this;
    }

    // ---- start ----

    public void startInNormalMode(Context context) {
        start(context, false);
    }

    /** Test mode talks to the test environment, logs, and runs the debug self-check. */
    public void startInTestMode(Context context) {
        environment = 1;
        start(context, true);
        TotalCheck.start();
    }

    private synchronized void start(Context ctx, boolean test) {
        if (this.context == null) {
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        this.testMode = test;
        if (logEnabled || test || (valueStore != null && valueStore.isLogEnabled())) {
            SdkLog.setEnabled(true);
        }
        reporter = KInfocClient.getInstance();
        if (localeTag == null && valueStore != null) {
            String stored = valueStore.getStoredValue(this.context);
            if (!TextUtils.isEmpty(stored)) {
                localeTag = stored;
            }
        }
        Context app = this.context.getApplicationContext();
        if (activityCallbackFactory != null && !callbacksRegistered && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(activityCallbackFactory.create());
            callbacksRegistered = true;
        }
        // the image cache works from the application context and its storage directories
        ImageCacheStorage.init(this.context, "onews");
        ImageCacheManager.init(this.context);
        started = true;
    }

    // ---- context, hosts, state ----

    public Context getContext() {
        return context;
    }

    public Context getAppContext() {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** The debug screen's request host when one is chosen, else the environment's host. */
    public String getRequestHost() {
        String host = debugHost(true);
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return environment == 0 ? REQUEST_HOST : TEST_REQUEST_HOST;
    }

    /** The debug screen's report host when one is chosen, else the report server. */
    public String getReportHost() {
        String host = debugHost(false);
        return TextUtils.isEmpty(host) ? REPORT_HOST : host;
    }

    private String debugHost(boolean request) {
        if (getAppContext() == null) {
            return null;
        }
        return request ? DebugConfig.getInstance().getRequestHost() : DebugConfig.getInstance().getReportHost();
    }

    /** Saves the language of news requests ("en_US"), also in the host's value store. */
    public void setLocaleTag(String tag) {
        localeTag = tag;
        if (valueStore != null && getAppContext() != null) {
            valueStore.storeValue(getAppContext(), tag);
        }
    }

    public String getLocaleTag() {
        return TextUtils.isEmpty(localeTag) ? "en_US" : localeTag;
    }

    public boolean isCnEdition() {
        return SdkUtils.isCnVersion();
    }

    public boolean isDebugMode() {
        return testMode || SdkLog.DEBUG;
    }

    /** The host's flag asks for StrictMode on news screens. */
    public boolean isStrictModeEnabled() {
        return flagSwitch != null && flagSwitch.isFlagEnabled();
    }

    /** Whether the host turned on the SDK's sharing features. */
    public boolean isEnabled() {
        return featureChecker != null && featureChecker.isEnabled();
    }

    /** Disabled until started, and while the host says it is not ready. */
    public boolean isDisabled() {
        return !started || (readyChecker != null && !readyChecker.isReady());
    }

    public boolean isLockScreenEnabled() {
        Context app = getAppContext();
        return app != null && ConfigManager.getInstance(app).isLockScreenEnabled();
    }

    /** The report client, null until the SDK has started. */
    public KInfocClient getReporter() {
        return reporter;
    }

    public Controller getController() {
        return controller;
    }

    /** The first-load time of a scenario's list, 0 when it has not loaded since the start. */
    public long getInitTime(String scenarioKey) {
        synchronized (initTimes) {
            Long time = initTimes.get(scenarioKey);
            return time == null ? 0 : time;
        }
    }

    public void setInitTime(String scenarioKey, long time) {
        synchronized (initTimes) {
            initTimes.put(scenarioKey, time);
        }
    }

    // ---- the host's home and its listener ----

    /** The host's home screen, null when the host gave none. */
    public ComponentName getHomeEntry() {
        return homeIntent == null ? null : homeIntent.getComponent();
    }

    /** A new intent for the host's home; from a push there is no home below, so it starts a task. */
    public Intent getHomeIntent() {
        if (homeIntent == null) {
            return null;
        }
        Intent intent = new Intent(homeIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (openedFromPush) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** The host's main screen: its home when it gave one, else its launch screen. */
    public Intent getMainIntent() {
        Intent intent = getHomeIntent();
        if (intent == null && getAppContext() != null) {
            Context app = getAppContext();
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        return intent;
    }

    /** The host's activity callbacks; null when the SDK runs without a host app. */
    public ActivityCallbackFactory getHostListener() {
        return activityCallbackFactory;
    }

    /** Asks the open home screens to reload their pages. */
    public void prepareRefresh() {
        NewsEventBus.getInstance().add(new RefreshEvent());
    }

    public void onReturnToList() {
        prepareRefresh();
    }

    public void onPushOpened() {
        openedFromPush = true;
    }

    public void onOpenFromPush() {
        openedFromPush = true;
    }

    /** A push command reached the app: the host's push handler carries it out. */
    public void handlePush(Context context, int command, String data) {
        if (pushHandler != null) {
            pushHandler.handlePush(context, command, data);
        }
    }

    /** Reports what happened to a push (2 shown, 3 clicked...). */
    public void reportPushAction(int action, String pushId) {
        NotificationReport.reportPush(pushId, action, "");
    }

    /** A news page closed: the host releases what it left registered. */
    public void release() {
        openedFromPush = false;
        if (valueStore != null) {
            valueStore.attachNews();
        }
    }

    public PlayStateListener getPlayStateListener() {
        return screenKeeper;
    }

    public ScenarioNotifier getNotifier() {
        return screenKeeper;
    }

    // ---- opening news ----

    /**
     * Opens a news item: the host's screen for its display type when the host has one, else the
     * host's intent for it, else the SDK's detail page. False when there is nothing to open.
     */
    public boolean openNews(Context context, ONewsScenario scenario, NewsItem newsItem, int from, Bundle extras) {
        if (context == null || newsItem == null) {
            return false;
        }
        if (scenario == null && scenarioConfig != null) {
            scenario = scenarioConfig.getScenario();
        }
        int type = displayTypeOf(newsItem);
        if (type != 0 && detailOpener != null && detailOpener.openScenario(context, scenario, newsItem, type, 0)) {
            return true;
        }
        Intent intent = intentFactory == null ? null : intentFactory.buildIntent(context, scenario, newsItem, from);
        if (intent == null) {
            intent = detailIntent(context, scenario, newsItem, from, extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean openNews(Context context, ONewsScenario scenario, NewsItem newsItem, int from) {
        return openNews(context, scenario, newsItem, from, null);
    }

    /**
     * Opens the host's screen for the item's display type as openNews does, else the SDK's detail
     * page for the item, with the extras the page reads.
     */
    public boolean openNewsDetail(Context context, ONewsScenario scenario, NewsItem newsItem, int from, Bundle extras) {
        if (context == null || newsItem == null) {
            return false;
        }
        int type = displayTypeOf(newsItem);
        if (type != 0 && detailOpener != null && detailOpener.openScenario(context, scenario, newsItem, type, 0)) {
            return true;
        }
        Intent intent = detailIntent(context, scenario, newsItem, from, extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public boolean openNewsDetail(Context context, NewsItem newsItem, ONewsScenario scenario, int from, Bundle extras) {
        return openNewsDetail(context, scenario, newsItem, from, extras);
    }

    public void openDetail(Context context, ONewsScenario scenario, NewsItem newsItem) {
        openNews(context, scenario, newsItem, 1, null);
    }

    /** Opens a CMS page: the host's CMS screen, else the detail page with the link type. */
    public void openCms(Activity activity, ONewsScenario scenario, NewsItem newsItem, String linkType) {
        if (activity == null || newsItem == null) {
            return;
        }
        if (detailOpener != null && detailOpener.openScenario(activity, scenario, newsItem, TYPE_CMS, 0)) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(":linktype", linkType);
        openNewsDetail(activity, scenario, newsItem, 1, extras);
    }

    private Intent detailIntent(Context context, ONewsScenario scenario, NewsItem newsItem, int from, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(context, DETAIL_ACTIVITY);
        intent.putExtra(":news", newsItem.toParcelable());
        intent.putExtra(":from", from);
        if (scenario != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(":scenario", scenario);
            intent.putExtra(":bundle", bundle);
        }
        if (extras != null) {
            intent.putExtra(":extra", extras);
        }
        return intent;
    }

    /** The display type's code (a single bit such as 32 for an album), 0 when it has none. */
    static int displayTypeOf(NewsItem newsItem) {
        String display = newsItem.getDisplayType();
        if (TextUtils.isEmpty(display)) {
            return 0;
        }
        for (int bit = 0; bit < 31; bit++) {
            if (NewsHelper.getTypeName(1 << bit).equalsIgnoreCase(display)) {
                return 1 << bit;
            }
        }
        return 0;
    }

    // ---- comments ----

    /** Likes a comment of a news item on the comment server; true when the server took it. */
    public boolean praiseComment(String contentId, String commentId) {
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(commentId)) {
            return false;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("pid", productId);
        params.put("ch", channelId);
        params.put("lan", getLocaleTag());
        params.put("obj_type", "comment");
        params.put("obj_id", commentId);
        params.put("resid", contentId);
        params.put("op_type", "1");
        HttpRequestHelper.Response response = HttpRequestHelper.post(LIKE_URL, params);
        if (response.getException() != null) {
            SdkLog.warn("praise comment failed: " + response.getException());
        }
        return response.isSuccess();
    }

    // ---- nested parts ----

    /** Page settings; the native detail choice is kept across starts. */
    public static class Settings {
        private static final String KEY_NATIVE_DETAIL = "sdk_native_detail";
        Boolean nativeDetail;

        public boolean isNativeDetailEnabled() {
            if (nativeDetail == null) {
                Context app = INSTAMCE.getAppContext();
                nativeDetail = app != null && ConfigManager.getInstance(app).getBoolean(KEY_NATIVE_DETAIL, false);
            }
            return nativeDetail;
        }

        public void setNativeDetail(boolean enabled) {
            nativeDetail = enabled;
            Context app = INSTAMCE.getAppContext();
            if (app != null) {
                ConfigManager.getInstance(app).putBoolean(KEY_NATIVE_DETAIL, enabled);
            }
        }
    }

    public static class RefreshConfig {
        boolean refreshEnabled = true;

        public boolean isRefreshEnabled() {
            return refreshEnabled;
        }
    }

    /** Opens a publisher's page: the host's list of the publisher's channel. */
    public static class PublisherOpener {
        public void openPublisher(Context context, ONewsChannel channel) {
            SubscribeListOpener opener = INSTAMCE.subscribeListOpener;
            if (context != null && channel != null && opener != null) {
                opener.openSubscribeList(context, channel);
            }
        }
    }

    /** Debug tools' entry points. */
    public class Controller {
        /** Where report files of a kind (0 the news reports) are kept; created when missing. */
        public File getInfocDirectory(Context context, int kind) {
            if (context == null) {
                return null;
            }
            File dir = new File(context.getFilesDir(), kind == 0 ? "infoc" : "infoc_" + kind);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            return dir;
        }

        /** Opens the album with this id in the scenario. */
        public void openAlbum(Context context, ONewsScenario scenario, String albumId) {
            if (TextUtils.isEmpty(albumId)) {
                return;
            }
            NewsItem item = new NewsItem();
            item.setContentId(albumId);
            item.setDisplayType(NewsHelper.getTypeName(TYPE_ALBUM));
            openNews(context, scenario, item, 1, null);
        }
    }

    /** Hears list videos start (8) and stop (0). */
    public interface PlayStateListener {
        void onPlayStateChanged(Context context, int state);
    }

    /** Hears the playing scenario of a list: 8 a video starts at the top, 0 it stops. */
    public interface ScenarioNotifier {
        void notifyScenario(Context context, int action);
    }

    /** Keeps the screen on while a list video plays. */
    static class ScreenKeeper implements PlayStateListener, ScenarioNotifier {
        static final int PLAYING = 8;
        static final int STOPPED = 0;

        @Override
        public void onPlayStateChanged(Context context, int state) {
            apply(context, state);
        }

        @Override
        public void notifyScenario(Context context, int action) {
            apply(context, action);
        }

        private void apply(Context context, final int state) {
            final Activity activity = activityOf(context);
            if (activity == null || (state != PLAYING && state != STOPPED)) {
                return;
            }
            Runnable change = new Runnable() {
                @Override
                public void run() {
                    if (activity.getWindow() == null) {
                        return;
                    }
                    if (state == PLAYING) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                change.run();
            } else {
                new Handler(Looper.getMainLooper()).post(change);
            }
        }

        private static Activity activityOf(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
