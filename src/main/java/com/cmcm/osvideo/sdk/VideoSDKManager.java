/*
 * Drives the video SDK from one host activity. Static setters fill SdkConfig, and setupForUi
 * checks that config, stores the activity, container and player host, initializes shared helpers
 * and builds the player and overlay controllers. addFragment and switchFragment hide or remove the
 * visible fragment, pick animations and record non-core screens that are left in a FragmentStack,
 * which resumeLastVideo pops for back navigation. Host-facing calls forward to the VideoPlayerApi
 * when one is present, and the activity lifecycle hooks drive PlayerManager and batch reporting.
 * onActivityDestroy drops the singleton, so the next getInstance starts fresh.
 */
package com.cmcm.osvideo.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.fragments.BaseFragment;
import com.cmcm.osvideo.sdk.fragments.RecommendFragment;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.player.PlayerComponents;
import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.service.OSService;
import com.cmcm.osvideo.sdk.report.ScenarioIdMapper;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.util.ChannelManager;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.DrawableUtil;
import com.cmcm.osvideo.sdk.util.LifecycleManager;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.ProcessResolver;
import com.cmcm.osvideo.sdk.util.ProcessType;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import com.cmcm.osvideo.sdk.util.SettingsManager;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.util.TypefaceUtils;
import com.cmcm.osvideo.sdk.util.VolleyManager;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.osvideo.sdk.view.VideoDetailController;
import com.cmcm.osvideo.sdk.view.ViewHelper;
import com.cmcm.recyclelibrary.util.WrapperFactory;
import android.support.v7.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Entry point of the video SDK: holds the host activity and manages its video fragments and player lifecycle.
 */
public class VideoSDKManager {

    public static boolean debugEnabled = false;
    /**
     * Process-wide singleton, created lazily by getInstance and set back to null by
     * onActivityDestroy.
     */
    private static VideoSDKManager sInstance = null;
    /**
     * Set by setApplication or setupForUi; most lifecycle and player methods return early while it
     * is null.
     */
    private static Application sApp = null;
    /**
     * Resolved from the current process name on first use and reused afterwards.
     */
    private static ProcessType sProcessType = null;
    /**
     * Set by setupForUi; the fragment and window methods read it directly, so they need setupForUi
     * to have run first.
     */
    FragmentActivity activity = null;
    private ViewGroup container = null;
    /**
     * Player host; each host-forwarding method checks it for null and then returns null or false,
     * or does nothing.
     */
    private VideoPlayerApi host = null;
    private VideoDetailController videoPlayerLayout = null;
    private ViewHelper overlay = null;
    /**
     * Fragments left by forward moves to non-core screens; resumeLastVideo pops from it, and
     * switching to a core screen empties it.
     */
    private FragmentStack fragmentStack = new FragmentStack();
    private SdkCallback callback;
    private String tag;
    private ActivityManager activityManager = null;
    private PowerManager powerManager = null;
    /**
     * Never reassigned in this class, so getLayoutMode returns COMPACT.
     */
    private LayoutMode layoutMode = LayoutMode.COMPACT;
    /**
     * These ids stay -1 until setLayoutIds or setHeaderHeight supplies them, and the getters
     * return -1 until then.
     */
    private int mErrorLayoutId = -1;
    private int mEmptyLayoutId = -1;
    private int mRetryButtonId = -1;
    private int mHeaderHeight = -1;
    /**
     * View id that addFragment adds new fragments into.
     */
    private int containerId;

    /**
     * Resolves the process type from the current process name on the first call; setApplication
     * triggers this early.
     */
    private static ProcessType getProcessType() {
        if (sProcessType == null) {
            sProcessType = ProcessResolver.getProcessType(
                    CountFormatter.getCurrentProcessName());
        }
        return sProcessType;
    }

    public static boolean isUiProcess() {
        return getProcessType() == ProcessType.PROCESS_UI;
    }

    private VideoSDKManager() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance; after onActivityDestroy
     * clears sInstance, the next call builds a manager with empty fields and history.
     */
    public static synchronized VideoSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoSDKManager();
        }
        return sInstance;
    }

    /**
     * set the V3 Product Id, setupForUi throws RuntimeException if it is empty
     * @param v3ProductId v3 Product Id
     */
    public static void setV3ProductId(String v3ProductId) {
        SdkConfig.v3ProductId = v3ProductId;
    }

    /**
     * return true if the sdk init ok
     */
    public static boolean isReady() {
        // True only after setProductId, an application reference and a completed setupForUi,
        // because the player layout is the last thing setupForUi creates; it turns false again
        // once onActivityDestroy clears the singleton.
        return SdkConfig.productId != null && sApp != null && sInstance != null
                && sInstance.getVideoPlayerLayout() != null;
    }

    /**
     * set the product Id, setupForUi throws RuntimeException if it is empty
     * @param productId Product Id
     */
    public static void setProductId(String productId) {
        SdkConfig.productId = productId;
    }

    /**
     * set the you tube API key, setupForUi throws RuntimeException if it is empty
     * @param key you tube API key
     */
    public static void setYoutubeApiKey(String key) {
        SdkConfig.youtubeApiKey = key;
    }

    /**
     * set the host (scheme, host and port, e.g. "http://10.0.2.2:8080") that the SDK's server
     * placeholder hosts are pointed at; null sends requests to the hosts as written
     */
    public static void setRequestHost(String host) {
        SdkConfig.requestHost = host;
    }

    /**
     * set the extra config
     */
    public static void setExtraConfig(String extra) {
        SdkConfig.extraConfig = extra;
    }

    /**
     * Each of the three config values must be non-empty, or this throws before any field changes,
     * so call the static setters first. The player and overlay controllers are built after
     * initSdk, so isReady stays false until the whole setup has succeeded.
     */
    public void setupForUi(FragmentActivity fragmentActivity,
                           ViewGroup videoPlayerContainer, ViewGroup overlayContainer,
                           int containerId,
                           VideoPlayerApi player) {
        if (TextUtils.isEmpty(SdkConfig.v3ProductId)) {
            throw new RuntimeException("V3 Product Id is Empty, setup by #setV3ProductId");
        }
        if (TextUtils.isEmpty(SdkConfig.productId)) {
            throw new RuntimeException("Product Id is Empty, setup by #setProductId");
        }
        if (TextUtils.isEmpty(SdkConfig.youtubeApiKey)) {
            throw new RuntimeException("Youtube API Key is Empty, setup by #setYoutubeAPIKey");
        }
        sApp = fragmentActivity.getApplication();
        Log.d("VideoSDKManager", "setupForUI sApp:" + sApp + " this:" + this);
        this.activity = fragmentActivity;
        this.container = videoPlayerContainer;
        this.containerId = containerId;
        host = player;
        initSdk(activity);
        videoPlayerLayout = new VideoDetailController(container);
        overlay = new ViewHelper(overlayContainer);
    }

    /**
     * The package name decides the reporting ids: any package other than the one checked overrides
     * the list scenario ids and the report URL. The helpers are initialized before the two tasks
     * are scheduled, because scheduling reads UserBehaviorManager's report delay.
     */
    private void initSdk(Context context) {
        String packageName = context.getPackageName();
        if (!"com.cmcm.videome".equals(packageName)) {
            VideoListFragment.SCENARIO_RECOMMEND = "0x001c1616";
            VideoListFragment.SCENARIO_PUBLISHER = "0x001c0e0e";
            VideoListFragment.SCENARIO_ALBUM_DETAIL = "0x001c1717";
            V3Report.reportUrl = "http://report.example/news/report?";
        }
        LifecycleManager.getInstance().init();
        // The cast holds because setupForUi passes a FragmentActivity.
        ScreenUtils.init((Activity) context);
        SettingsManager.setAppContext(context.getApplicationContext());
        UserBehaviorManager.init();
        scheduleFirstTask();
        scheduleSecondTask();
    }

    private static void scheduleFirstTask() {
        // Posts the behavior report through ThreadManager once the manager's report delay has
        // elapsed.
        ThreadManager.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                UserBehaviorManager.getInstance().report();
            }
        }, UserBehaviorManager.getInstance().getReportDelay());
    }

    private static void scheduleSecondTask() {
        // Runs 5000 ms after the first task; with a 10000 ms report delay it fires at 15000 ms.
        ThreadManager.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                UserBehaviorManager.reportTaskStatusIfNeed();
            }
        }, UserBehaviorManager.getInstance().getReportDelay() + 5000L);
    }

    /**
     * @return the application instance
     */
    public static Application getApplication() {
        return sApp;
    }

    /**
     * Set and save the application instance
     *
     * @param app the application
     */
    public static void setApplication(Application app) {
        // Resolves the process type at once and initializes ChannelManager with this application.
        sApp = app;
        getProcessType();
        ChannelManager.init(sApp);
    }

    public Context getActivity() {
        return activity;
    }

    /**
     * @return the stored id, or the one given by the host, which is then saved
     */
    public String getOrCreateId() {
        // A stored id wins; otherwise the host's session id is used and, if non-empty, saved so
        // that later calls read it from ChannelManager. Example: nothing stored and the host
        // returns "abc" gives "abc" and saves it; with no host the result is null, and an empty
        // session id is returned as-is without being saved.
        String id = ChannelManager.getChannel(sApp);
        if (TextUtils.isEmpty(id)) {
            String sessionId = null;
            if (host != null) {
                sessionId = host.getSessionId();
            }
            // 宿主应用有传值过来时，把该值存下来
            if (!TextUtils.isEmpty(sessionId)) {
                ChannelManager.initChannel(sApp, sessionId, "10000000");
            }
            id = sessionId;
        }
        return id;
    }

    /**
     * This and the host accessors below return null or false until setupForUi supplies a host;
     * otherwise they pass the host's value through unchanged.
     */
    public String getHostKey() {
        if (host == null) {
            return null;
        }
        return host.getPageId();
    }

    public String getHostToken() {
        if (host == null) {
            return null;
        }
        return host.getChannelId();
    }

    public String getHostRegion() {
        if (host == null) {
            return null;
        }
        return host.getUserId();
    }

    public boolean isHostEnabled() {
        if (host == null) {
            return false;
        }
        return host.isPlaying();
    }

    public void resetHost() {
        if (host != null) {
            host.pause();
        }
    }


    public static void bindToolbar(BaseFragment fragment, Toolbar toolbar) {
        ToolbarController.getInstance().attachToolbar(fragment, toolbar);
    }

    public static void setupToolbar(Toolbar toolbar) {
        ToolbarController.getInstance().detachToolbar(toolbar);
    }

    /**
     * Utility function to bind the {@link Toolbar} to {@link BaseFragment}, and setup the title View.
     */
    public static void bindToolbarWithView(BaseFragment fragment, Toolbar toolbar, TextView titleView) {
        ToolbarController.getInstance().attachToolbarWithTitle(fragment, toolbar, titleView);
    }

    /**
     * The stored ids are read back by the getters below, which log each read.
     */
    public void setLayoutIds(int errorLayoutId, int emptyLayoutId, int retryButtonId) {
        Log.d("VideoSDKManager", "setErrorAndEmptyLayoutId sApp:" + sApp + " this:" + this + " errorLayoutId:" + errorLayoutId + " emptyLayoutId:" + emptyLayoutId + " retryButtonId:" + retryButtonId);
        mErrorLayoutId = errorLayoutId;
        mEmptyLayoutId = emptyLayoutId;
        mRetryButtonId = retryButtonId;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getEmptyLayoutId() {
        Log.d("VideoSDKManager", "getEmptyLayoutId sApp:" + sApp + " this:" + this + " mEmptyLayoutId:" + mEmptyLayoutId);
        return mEmptyLayoutId;
    }

    public int getErrorLayoutId() {
        Log.d("VideoSDKManager", "getErrorLayoutId sApp:" + sApp + " this:" + this + " mErrorLayoutId:" + mErrorLayoutId);
        return mErrorLayoutId;
    }

    public int getRetryButtonId() {
        Log.d("VideoSDKManager", "getRetryButtonId sApp:" + sApp + " this:" + this + " mRetryButtonId:" + mRetryButtonId);
        return mRetryButtonId;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    /**
     * Returns the first child that is non-null, visible and a VideoListFragment, or null when
     * nothing matches or the child list is null.
     */
    public VideoListFragment findVisibleChildVideoList(Fragment parent) {
        List<Fragment> nestedFragments = parent.getChildFragmentManager().getFragments();
        if (nestedFragments != null) {
            for (Fragment fragment : nestedFragments) {
                if ((fragment != null && fragment.isVisible() && fragment instanceof VideoListFragment)) {
                    return (VideoListFragment) fragment;
                }
            }
        } else {
            //log what happend
            Logger.log("VideoSDKManager", "getCurrentChildFragment list is null");
        }
        return null;
    }

    public Fragment getCurrentFragment() {
        return findCurrentFragment(true);
    }

    /**
     * Scans the top-level fragments in manager order and takes the first visible one. With
     * allowChild, a visible fragment that is not itself a list is replaced by its visible child
     * list, so the result can be null even while a container fragment is on screen. switchFragment
     * passes false to get the top-level fragment it must hide.
     */
    public Fragment findCurrentFragment(boolean allowChild) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    if (allowChild && !(fragment instanceof VideoListFragment)) {
                        fragment = findVisibleChildVideoList(fragment);
                    }
                    return fragment;
                }
            }
        } else {
            //log what happend
            Logger.log("VideoSDKManager", "getCurrentFragment list is null");
        }
        return null;
    }

    /**
     * Tags are compared with TextUtils.equals, so a null tag matches the first fragment that was
     * added without a tag.
     */
    public Fragment findFragmentByTag(String tag) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && TextUtils.equals(fragment.getTag(), tag)) {
                    return fragment;
                }
            }
        } else {
            //log what happend
            Logger.log("VideoSDKManager", "getCurrentFragment list is null");
        }
        return null;
    }

    /**
     * Collects the top-level list fragments plus, for each other fragment, the first child list
     * found, whether visible or not. Returns null rather than an empty list when the manager has
     * no fragment list.
     */
    public List<VideoListFragment> getVideoListFragments() {
        List<VideoListFragment> videoLists = new ArrayList<VideoListFragment>();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                } else if ((fragment instanceof VideoListFragment)) {
                    videoLists.add((VideoListFragment) fragment);
                } else {
                    VideoListFragment videoList = findChildVideoList(fragment);
                    if (videoList != null) {
                        videoLists.add(videoList);
                    }
                }

            }
        } else {
            //log what happend
            Logger.log("VideoSDKManager", "getVideoListFragment list is null");
            return null;
        }

        return videoLists;
    }

    /**
     * Unlike findVisibleChildVideoList, this ignores visibility and returns the first child list
     * it meets.
     */
    public VideoListFragment findChildVideoList(Fragment parent) {
        List<Fragment> nestedFragments = parent.getChildFragmentManager().getFragments();
        if (nestedFragments != null) {
            for (Fragment fragment : nestedFragments) {
                if (fragment != null && fragment instanceof VideoListFragment) {
                    return (VideoListFragment) fragment;
                }
            }
        } else {
            //log what happend
            Logger.log("VideoSDKManager", "getChildVideoListFragment list is null");
        }
        return null;
    }

    /**
     * Does nothing without a host or item, and only shows a toast when offline. Each share target
     * maps to a host call and a channel code: facebook to logEvent and "1", googleplus to logStat
     * and "3", and any other value except custom_dialog to logClick and "5".
     */
    public void shareVideo(Context context, String listId, String type, FeedItem item, String from, String via) {
        if (host == null || item == null) {
            return;
        }

        if (!NetworkUtils.isConnected(context)) {
            Toast.makeText(context, R.string.n, Toast.LENGTH_LONG).show();
        } else {
            String url = item.getUrl();
            // An item without a URL gets a share link built from its encoded title, publisher name
            // and thumbnail; if encoding throws, url stays null and is passed on as null.
            if (url == null) {
                try {
                    url = "http://share.example/share/videoly/?" +
                            "videoid=" + item.getCn() +
                            "&title=" + URLEncoder.encode(item.getTitle(), "UTF-8") +
                            "&name=" + URLEncoder.encode(item.getPublisher().getName(), "UTF-8") +
                            "&view=" + item.getClickCountText() +
                            "&imgsrc=" + URLEncoder.encode(item.getThumbnail(), "UTF-8") +
                            "&lang=" + Locale.getDefault().getLanguage();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (SdkConfig.debug) {
                Log.e("Track", url);
            }

            String channel;

            if ("facebook".equals(via)) {
                host.logEvent(item.getTitle(), "", url, item.getThumbnail());
                channel = "1";
            } else if ("googleplus".equals(via)) {
                host.logStat(item.getTitle(), "", url, item.getThumbnail());
                channel = "3";
            } else if ("custom_dialog".equals(via)) {
                // For the custom dialog the channel is only known once the user picks one, so
                // reporting moves into this callback and is skipped when the callback itself
                // reports custom_dialog.
                host.logEventWithCallback(item.getTitle(), "", url, item.getThumbnail(), new CompletionCallback() {

                    @Override
                    public void shareOut(String channel) {
                        if (!"custom_dialog".equals(channel)) {
                            V3Report.reportVideoShare(listId, type, item, channel);
                            UserBehaviorManager.report(false,
                                    "videogb_click_share",
                                    "catid", item.getCategories() == null || item.getCategories().isEmpty() ? "0" : (String) item.getCategories().get(0),
                                    "cmsid", item.getContentId(),
                                    "videoid", item.getCn(),
                                    "source", "0",
                                    "origin", item.getVideoCount() + "",
                                    "location", ScenarioIdMapper.toScenarioId(listId, from),
                                    "channel", channel);
                        }
                    }
                });
                channel = "";
            } else {
                host.logClick(item.getTitle(), "", url, item.getThumbnail());
                channel = "5";
            }

            // Reports to V3 with the raw via string but to the behavior log with the numeric
            // channel code; for example, via "googleplus" is logged with channel "3". The category
            // id is the first category, or "0" when the list is null or empty.
            if (!"custom_dialog".equals(via)) {
                V3Report.reportVideoShare(listId, type, item, via);
                UserBehaviorManager.report(false,
                        "videogb_click_share",
                        "catid", item.getCategories() == null || item.getCategories().isEmpty() ? "0" : (String) item.getCategories().get(0),
                        "cmsid", item.getContentId(),
                        "videoid", item.getCn(),
                        "source", "0",
                        "origin", item.getVideoCount() + "",
                        "location", ScenarioIdMapper.toScenarioId(listId, from),
                        "channel", channel);
            }
        }
    }

    /**
     * Starts the SDK's request queue, which reads its disk cache, before a detail page sends its
     * first request.
     */
    public void prepare() {
        // Does nothing until an application reference exists.
        if (sApp != null) {
            VolleyManager.getRequestQueue(sApp);
        }
    }

    public void exitFullscreen() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void enterFullscreen() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public VideoDetailController getVideoPlayerLayout() {
        return videoPlayerLayout;
    }

    public ViewHelper getOverlay() {
        return overlay;
    }

    public String getCurrentVideoId() {
        // Returns "" rather than null when the current fragment is not a list or has no list view
        // yet.
        Fragment fragment = getCurrentFragment();
        String trackingKey = "";
        if (fragment instanceof VideoListFragment) {
            VideoListView videoListView = ((VideoListFragment) fragment).getVideoListView();
            if (videoListView != null) {
                trackingKey = videoListView.getTrackingKey();
            }
        }
        return trackingKey;
    }

    /**
     * The player layout gets the first chance to consume back; otherwise the last fragment in the
     * history is shown with back animations and the current one is removed. Example: moving from
     * VIDEO to a detail D pushes VIDEO, and back here pops VIDEO. False means nothing was handled,
     * which is also the result before sApp is set.
     */
    public boolean resumeLastVideo() {
        if (sApp == null) {
            return false;
        }
        if (getInstance().getVideoPlayerLayout() != null
                && getInstance().getVideoPlayerLayout().onBackPressed(getActivity())) {
            return true;
        }

        Fragment fragment = popFragment();
        if (fragment != null) {
            switchFragment(fragment, true);
            return true;
        }
        return false;
    }

    public void onHostResume() {
        if (host != null) {
            host.resume();
        }
    }

    public void onHostRefresh() {
        if (host != null) {
            host.release();
        }
    }

    public void setHostFlag(boolean flag) {
        if (host != null) {
            host.setMuted(flag);
        }
    }

    public View getHostView(boolean flag) {
        if (host == null) {
            return null;
        }
        return host.createView(flag);
    }

    public void setHostOption(boolean flag) {
        if (host != null) {
            host.setVisible(flag);
        }
    }

    /**
     * Ignored until sApp is set.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        if (sApp == null) {
            return;
        }
        SettingsManager.getInstance().setEnabled(isAutoPlay);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    /**
     * Skipped once the activity is finishing or destroyed. The add is committed but not executed,
     * so the show transaction from switchFragment queues behind it and both run when pending
     * transactions are executed; a fragment that is already added is only shown.
     */
    public void addFragment(Fragment fragment, String tag) {
        if (activity.isFinishing()
                || DrawableUtil.isActivityDestroyed(activity)) {
            return;
        }

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments == null || !fragments.contains(fragment)) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            // Core tags, null included, are added without the forward animation.
            if (!isCoreFragmentTag(tag)) {
                transaction.setCustomAnimations(R.anim.osv_e, R.anim.osv_d);
            }

            transaction.add(containerId, fragment, tag);
            transaction.commitAllowingStateLoss();
        }

        showFragment(fragment);
    }

    public void showFragment(Fragment fragment) {
        switchFragment(fragment, false);
    }

    public void switchFragment(Fragment fragment, boolean isBack) {

        // Does nothing for a null or already visible target, or when no top-level fragment is
        // visible to switch from.
        if (fragment == null || fragment.isVisible()) {
            return;
        }

        Fragment currentFragment = findCurrentFragment(false);
        if (currentFragment == null) {
            return;
        }

        // The list being left, either the current fragment or its visible child list, gets
        // onBackPress unless it is the target, and onHideByActivity once the transaction is set
        // up.
        VideoListFragment videoListFragment = null;
        if (!(currentFragment instanceof VideoListFragment)) {
            videoListFragment = findVisibleChildVideoList(currentFragment);
        } else {
            videoListFragment = (VideoListFragment) currentFragment;
        }
        if (videoListFragment != null && videoListFragment != fragment) {
            videoListFragment.onBackPress();
        }

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Forward moves to a core screen use a/b, any back move uses c/osv_f, and forward moves to
        // a non-core screen use osv_e/osv_d.
        if (isCoreFragment(fragment) && !isBack) {
            transaction.setCustomAnimations(R.anim.a, R.anim.b);
        } else if (isBack) {
            transaction.setCustomAnimations(R.anim.c, R.anim.osv_f);
        } else {
            transaction.setCustomAnimations(R.anim.osv_e, R.anim.osv_d);
        }

        transaction.hide(currentFragment);

        // The current fragment is removed when going back or to a core screen, unless it is core
        // itself; core screens are only hidden, so they stay in the manager. Example: back from
        // detail D to VIDEO removes D, while VIDEO to DISCOVERY only hides VIDEO.
        if ((isBack || isCoreFragment(fragment)) && !isCoreFragment(currentFragment)) {
            transaction.remove(currentFragment);
            Logger.log("VideoSDKManager", "remove currentFragment:" + currentFragment);
        } else {
            // Reached when the current fragment is core, or on a forward move to a non-core
            // screen. Opening GUESS_YOU_LIKE_MAIN drops the FOLLOW fragment, and opening FOLLOW
            // drops the one tagged GUESS_YOU_LIKE; each is hidden first unless it is the current
            // fragment, which is already hidden.
            if ("GUESS_YOU_LIKE_MAIN".equals(fragment.getTag())) {
                if (findFragmentByTag("FOLLOW") != null) {
                    if (findFragmentByTag("FOLLOW") != currentFragment) {
                        transaction.hide(findFragmentByTag("FOLLOW"));
                    }
                    transaction.remove(findFragmentByTag("FOLLOW"));
                    Logger.log("VideoSDKManager", "remove mFollowFragment");
                }
            } else if ("FOLLOW".equals(fragment.getTag())) {
                if (findFragmentByTag("GUESS_YOU_LIKE") != null) {
                    if (findFragmentByTag("GUESS_YOU_LIKE") != currentFragment) {
                        transaction.hide(findFragmentByTag("GUESS_YOU_LIKE"));
                    }
                    transaction.remove(findFragmentByTag("GUESS_YOU_LIKE"));
                    Logger.log("VideoSDKManager", "remove mGuessYouLikeFragment");
                }
            }
        }

        if (videoListFragment != null) {
            videoListFragment.onHideByActivity();
        }

        // A core target clears the history and sets the overlay with true; a forward move to a
        // non-core screen records the current fragment for resumeLastVideo, and a back move
        // records nothing because its target was just popped.
        if (isCoreFragment(fragment)) {
            fragmentStack.clear();
            overlay.setOverlayState(true, true);
        } else {
            if (!isBack) {
                fragmentStack.push(currentFragment);
            }
            overlay.setOverlayState(false, true);
        }

        // History is kept in fragmentStack rather than the manager's back stack, and pending
        // transactions are executed at once so that later visibility checks see the new state.
        transaction.disallowAddToBackStack();
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
        executePendingTransactionsSafely();
    }

    /**
     * If the reflective lookup fails, the flag stays false and the transactions run immediately;
     * while the manager is mid-execution they run later from a ThreadManager post.
     */
    public void executePendingTransactionsSafely() {
        boolean activityExecuting = false;
        try {
            // executing pending transactions while the manager is already executing would throw
            Field field = activity.getSupportFragmentManager().getClass().getDeclaredField("mExecutingActions");
            field.setAccessible(true);
            activityExecuting = (Boolean) field.get(activity.getSupportFragmentManager());
        } catch (Exception e) {
        }
        if (activityExecuting) {
            ThreadManager.post(0, new Runnable() {
                @Override
                public void run() {
                    activity.getSupportFragmentManager().executePendingTransactions();
                }
            });
        } else {
            activity.getSupportFragmentManager().executePendingTransactions();
        }
    }

    private Fragment popFragment() {
        return fragmentStack.pop();
    }

    /**
     * A null tag counts as core, as does any tag containing NewsFragment, such as
     * "TopNewsFragment". Core fragments are added without animation, only hidden when left, and
     * clear the history when shown.
     */
    private static boolean isCoreFragmentTag(String tag) {
        return tag == null
                || tag.equals("VIDEO")
                || tag.equals("FOLLOW")
                || tag.equals("DISCOVERY")
                || tag.equals("MEINFO")
                || tag.equals("GUESS_YOU_LIKE_MAIN")
                || tag.contains("NewsFragment");
    }

    boolean isCoreFragment(Fragment fragment) {
        String tag = fragment.getTag();
        return isCoreFragmentTag(tag);
    }

    public void notifyFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void notifyEvent(String event) {
        if (callback != null) {
            callback.onEvent(event);
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Calls PlayerManager.pausePlayer, and does nothing before sApp is set.
     */
    public void releasePlayer() {
        if (sApp == null) {
            return;
        }
        PlayerManager.pausePlayer();
    }

    /**
     * Calls PlayerManager.resumePlayer, then tells the detail view it is shown when the detail
     * player is active.
     */
    public void pauseVideo() {
        if (sApp == null) {
            return;
        }
        PlayerManager.resumePlayer();

        if (videoPlayerLayout != null && videoPlayerLayout.isPlayerActive()) {
            videoPlayerLayout.getDetailView().onShow(null);
        }
    }

    /**
     * Stops the player and, when the detail player is active, tells its view it is hidden.
     */
    public void onActivityPause() {
        Log.d("VideoSDKManager", "onActivityPause sApp:" + sApp + " this:" + this + " mEmptyLayoutId:" + mEmptyLayoutId + " mErrorLayoutId:" + mErrorLayoutId + " mRetryButtonId：" + mRetryButtonId + " v3id:" + SdkConfig.v3ProductId + " infcId:" + SdkConfig.productId);
        if (sApp == null) {
            return;
        }

        PlayerManager.stopPlayer();
        if (videoPlayerLayout != null && videoPlayerLayout.isPlayerActive()) {
            videoPlayerLayout.getDetailView().onHide(null);
        }
    }

    /**
     * Destroys the player, then sends the batch report when the app process has dropped to
     * background or service importance, or when it is still in front but the screen is off
     * (isInteractive from API 20, isScreenOn before that).
     */
    public void onActivityStop() {
        if (sApp == null) {
            return;
        }
        Logger.log("VideoSDKManager", "onActivityStop");
        PlayerManager.destroyPlayer();
        if (isInBackground()) {
            OSService.sendBatchReport(getApplication());
        } else {
            if (powerManager == null) {
                powerManager = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
            }
            boolean isScreenOn;
            if (Build.VERSION.SDK_INT >= 20) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }
            if (!isScreenOn) {
                Logger.log("VideoSDKManager", "app went to background by screen off");
                OSService.sendBatchReport(getApplication());
            }
        }
    }

    /**
     * Releases the shared player, typeface and adapter state and sends pending reports. Clearing
     * sInstance means a later getInstance starts without the old activity, host or history, while
     * sApp and the SdkConfig values remain.
     */
    public void onActivityDestroy() {
        Log.d("VideoSDKManager", "onActivityDestroy sApp:" + sApp + " this:" + this);
        if (sApp == null) {
            return;
        }
        LifecycleManager.getInstance().release();
        OSService.sendBatchReport(getApplication());
        PlayerManager.releasePlayer();
        TypefaceUtils.clearPendingViews();
        PlayerComponents.getInstance().release();
        WrapperFactory.reset();
        sInstance = null;
    }

    /**
     * Checks the running process named after the package: background or service importance counts
     * as background, and no matching process counts as foreground.
     */
    private boolean isInBackground() {
        if (sApp == null) {
            return false;
        }
        Context application = getApplication();
        if (activityManager == null) {
            activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            if (appProcess.processName.equals(application.getPackageName())) {
                return ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND == appProcess.importance
                        || ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE == appProcess.importance;
            }
        }
        return false;
    }

    /**
     * True only when sApp is set, the player layout exists and its restorePortrait call returns
     * true; that call is made on every check.
     */
    public boolean isVideoPlaying() {
        return sApp != null
                && getInstance().getVideoPlayerLayout() != null
                && getInstance().getVideoPlayerLayout().restorePortrait();
    }

    /**
     * Removes all video list fragments except the recommend one.
     */
    public void clearVideoFragments() {
        // Only top-level fragments are scanned, so list fragments nested inside other fragments
        // stay. The history is emptied afterwards because its entries may point at removed
        // fragments, and the oldest entry returned by pollFirstAndClear is discarded.
        if (activity == null || sApp == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof VideoListFragment) {
                if (!(fragment instanceof RecommendFragment)) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
        executePendingTransactionsSafely();

        fragmentStack.pollFirstAndClear();
    }

}
