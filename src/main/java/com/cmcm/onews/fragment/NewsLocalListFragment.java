/*
 * Shows one news scenario as a pull-to-refresh RecyclerView list and keeps it filled from the
 * loader: a first load that checks the cache and may be forced to the server, a pull that prepends
 * newer items, and a load-more that appends older ones. Load callbacks turn each result into cards
 * and post the adapter changes to mHandler, so list changes happen in handler order on the UI
 * thread. The volatile flags isPullDown and mIsPullUp stop overlapping loads, start_seq carries
 * the paging cursor from one result to the next load-more, and isTTL_Expired links an expired
 * cached first page to the remote result that replaces it. Visibility and lifecycle callbacks
 * start and stop reporting, guides, video and GIF playback. The hot scenario adds a search header,
 * a lockscreen guide card, and pushed news that is inserted immediately or queued until scrolling
 * stops.
 */
package com.cmcm.onews.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.remote.RemoteConfig;
import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.configmanger.AppConfigManager;
import com.cmcm.onews.event.EventAddBookmark;
import com.cmcm.onews.event.EventCricketMatch;
import com.cmcm.onews.event.EventDeleteSingle;
import com.cmcm.onews.event.EventInsertNewsListToHot;
import com.cmcm.onews.event.EventInsertNewsToHot;
import com.cmcm.onews.event.EventLive;
import com.cmcm.onews.event.EventLockerScreenOpen;
import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.event.PraiseDownEvent;
import com.cmcm.onews.loader.CacheLoadResult;
import com.cmcm.onews.loader.ChannelRequest;
import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadError;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.loader.NewsLoadRequest;
import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ScenarioRefreshInfo;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.report.ActiveReport;
import com.cmcm.onews.report.InfocEvent;
import com.cmcm.onews.report.LockDialogReport;
import com.cmcm.onews.report.SearchReport;
import com.cmcm.onews.report.SeptalLineReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.service.DeleteNewsTask;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.topic.TopicDefaults;
import com.cmcm.onews.ui.AdRelateItem;
import com.cmcm.onews.ui.NewsActivity;
import com.cmcm.onews.ui.NewsListAdapter;
import com.cmcm.onews.ui.NewsSearchActivity;
import com.cmcm.onews.ui.card.CardCallback;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.ClickableCard;
import com.cmcm.onews.ui.card.DividerClickListener;
import com.cmcm.onews.ui.card.LoadMoreItem;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.card.OnItemSizeListener;
import com.cmcm.onews.ui.card.ReportManager;
import com.cmcm.onews.ui.card.TailItem;
import com.cmcm.onews.ui.card.WeatherItem;
import com.cmcm.onews.ui.debug.console.ConsoleActivity;
import com.cmcm.onews.ui.debug.console.ConsoleManager;
import com.cmcm.onews.ui.video.cm.VideoPlayController;
import com.cmcm.onews.ui.video.cm.VideoPlayerManager;
import com.cmcm.onews.ui.widget.CmPullToFreshView;
import com.cmcm.onews.ui.widget.CmRecyclerView;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.ui.widget.DividerItemDecoration;
import com.cmcm.onews.ui.widget.FreshTopView;
import com.cmcm.onews.ui.widget.ListEventListener;
import com.cmcm.onews.ui.widget.NrLoadingView;
import com.cmcm.onews.ui.widget.OnPullFinishListener;
import com.cmcm.onews.ui.widget.PullDirection;
import com.cmcm.onews.ui.widget.PullListener;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.DensityUtil;
import com.cmcm.onews.util.LockerHelper;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.ToastUtil;
import com.cmcm.player.FloatGifPlayerManager;
import com.cmcm.timing.RequestTimer;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.location.CityListManager;
import com.cmcm.weather.netinfo.RefreshReason;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import news.aggregator.food.R;

public class NewsLocalListFragment extends NewsBaseListFragment {

    private static final int BACK_COUNT = 20;

    private static final int BACK_MAX = 2;

    private static final long BACK_TIME = 150;

    /**
     * Distance the refresh banner slides: 50dp converted to pixels with the app context's density
     * when the class loads. handleAnimation moves mBack between -BACK_Y (off screen above) and 0.
     */
    private static final int BACK_Y = DensityUtil.dp2px(AppContext.getContext(), 50.0F);

    /**
     * Limit put on the ChannelRequest that loadFirst sends together with the first news request.
     */
    private static final int CACHE_LIMIT = 20;

    /**
     * Hour-of-day bounds (17 and 5) that isNightToMorning and isDayToNight use to decide whether
     * the stored first page is stale.
     */
    private static final int DROP_DATA_FOR_AFTERNOON_TIME = 17;

    private static final int DROP_DATA_FOR_MORNING_TIME = 5;

    /**
     * Child indexes of the mNews view animator: 0 loading page, 1 empty or no-network page, 2 the
     * list.
     */
    private static final int NEWS_LIST = 2;

    private static final int NEWS_LOADING = 0;

    private static final int NEWS_NONET = 1;

    /**
     * Two hours in milliseconds; needFreshNews auto-refreshes the list once the last refresh is
     * older than this.
     */
    private static final long NEWS_REFRESH_LIMIT = 7200000;

    /**
     * Request sizes for the hot scenario: first page and first load-more page.
     */
    private static final int REQUEST_COUNT_MORE_FIRST_FOR_HOT = 10;

    private static final int REQUEST_COUNT_MORE_SECOND_FOR_HOT = 10;

    /**
     * Pull-down sizes for the hot scenario; the push count applies only when the activity was
     * opened with the ":refresh" extra and the pull was released by the user.
     */
    private static final int REQUEST_COUNT_PULL_AUTO_FOR_HOT = 10;

    private static final int REQUEST_COUNT_PULL_FROM_PUSH_FOR_HOT = 20;

    private static final int REQUEST_COUNT_PULL_MANUAL_FOR_HOT = 10;

    // 刷新间隔
    private static final long SHOW_REFRESH_LIMIT = 1800000;

    /**
     * Twelve hours in milliseconds; a last refresh older than this forces the first load to the
     * server whatever the hour.
     */
    private static final long TWELVE_HOURS = 1000 * 60 * 60 * 12L;

    // 天气头
    public static String KEY_HAS_WEATHER_IN_HEADER = "key_has_weather_in_header";

    /**
     * Tail card placed after the news whose id AppPrefs stores as the divider id; tapping it
     * scrolls to the top and starts a refresh.
     */
    private TailItem dividerItem;

    // 搜索item相关
    boolean isScroll, isScrollHeight;

    /**
     * Same object as the inherited mBaseAdapter, cast once in onCreateView so the NewsListAdapter
     * methods can be called without casting.
     */
    NewsListAdapter mAdapter;

    /**
     * Slide-in banner at the top of the list; mBackTv holds its text, which showBack sets.
     */
    private RelativeLayout mBack;

    private TextView mBackTv;

    CmPullToFreshView mCmPullToFreshView;

    private Button mConsoleBtn;

    /**
     * Top news from EventInsertNewsToHot that arrived while the list was scrolling, inserted once
     * the scroll state turns idle. Created only in insertNewsOnListScrollIdle, so it stays null
     * outside the hot scenario.
     */
    List mInsertNewsList;
    /**
     * Insert position from the latest EventInsertNewsListToHot; putLoadFirst caps it at the size
     * of the loaded list when merging mItemList.
     */
    int mInsertPosiiton;

    /**
     * Cached AppPrefs setting, read in onCreateView and reread on the auto-play config event;
     * playGif does nothing while it is false.
     */
    private boolean mIsAutoPlayGif;

    /**
     * Set by the hot-list scroll listener on every scroll state change; true only in
     * SCROLL_STATE_IDLE.
     */
    boolean mIsHotListScrollIdle;

    boolean mIsVideoTab = false;

    /**
     * Cards built from EventInsertNewsListToHot while the adapter was still empty. putLoadFirst
     * merges them into the first result and loadFirst's onFinish sets this back to null.
     */
    List mItemList;

    LinearLayoutManager mLinearLayoutManager;

    CmRecyclerView mListRecyclerView;

    /**
     * Footer card; putLoadUp turns its loading off on no network or no more data, and
     * onNetWorkChange turns loading back on.
     */
    LoadMoreItem mLoadMoreItem;

    // 开锁屏导流入口
    private ClickableCard mLockscreenGuideItem;

    private int mONewsSize;

    /**
     * Progress view shown by refresh() on the error page and hidden again by refreshFinish.
     */
    private NrLoadingView mRefreshMareria;

    // 刷新新闻
    private LinearLayout mRefreshNotify;

    private RelativeLayout mRefresh;

    /**
     * Switches between the loading, empty and list pages, using the NEWS_* indexes.
     */
    CmViewAnimator mNews;

    ImageView mNotifyError;

    TextView mNotifyTextR2;

    // 搜索item
    private WeatherItem mSearchItem;

    /**
     * Height of the search header, recorded on its first size change and used by scrollSearchItem
     * to decide which way to snap.
     */
    int mSearchItemHeight;

    /**
     * Inflated on first use by showDebugResultCode; mResultRoot stays null until then, which is
     * how that method knows whether to inflate.
     */
    private ViewStub mResultErrorCode;

    private View mResultRoot;
    TextView mResultText;
    // 刷新Fragment标志
    volatile boolean isPullDown = false;
    /**
     * True while a load-more request is in flight; pullLoadUp sets it and putLoadUp clears it in
     * every branch.
     */
    volatile boolean mIsPullUp = false;
    /**
     * Set when a cached first page was expired; pull-down requests are skipped until
     * delayShowTTL_ExpiredFirst clears it.
     */
    volatile boolean isTTL_Expired = false;
    private boolean mIsFirstPullDown = true;

    /**
     * Seq of the last news item in the most recent first-load or load-more result, sent as the
     * start of the next load-more; Integer.MIN_VALUE until any result with news arrives.
     */
    private int start_seq = Integer.MIN_VALUE;

    private ObjectAnimator translateY;

    /**
     * Weather header card handed to the adapter; null unless the fragment arguments enable it.
     */
    private AdRelateItem mWeatherItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setWeatherHeader runs here, before onCreateView, so mWeatherItem is already set when it
        // is passed to the adapter.
        super.onCreate(savedInstanceState);
        setWeatherHeader();
    }

    private void setWeatherHeader() {
        // A missing arguments bundle or a missing key both leave the header off.
        if (getArguments() != null && getArguments().getBoolean(KEY_HAS_WEATHER_IN_HEADER)) {
            requestWeather();
            mWeatherItem = new AdRelateItem(null, null);
        } else {
            mWeatherItem = null;
        }
    }

    /**
     * Saves a location built from TopicDefaults and asks the weather data manager for a first
     * update, but only when getEmptyCityCode is not empty. That value is parsed as the latitude
     * and getEmptyCountry as the longitude, and Double.valueOf throws on text that is not a
     * number; the empty catch then skips the weather request.
     */
    private void requestWeather() {
        try {
            if (!TextUtils.isEmpty(TopicDefaults.getEmptyCityCode())) {
                ILocationData locationData = new LocationDataImpl();
                locationData.setCity(TopicDefaults.getDefaultChannel());
                locationData
                        .setLatitude(Double.valueOf(TopicDefaults.getEmptyCityCode()).doubleValue());
                locationData
                        .setLongitude(Double.valueOf(TopicDefaults.getEmptyCountry()).doubleValue());
                // The location is saved before the update is requested, so the update sees it.
                CityListManager.getInstance().saveLocation(locationData, true);
                WeatherDataManager.getInstance().requestFirstUpdate(RefreshReason.DEFAULT);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (SdkLog.DEBUG) {
            SdkLog.debug("onCreateView ");
        }

        // Builds every view, the adapter and its extra cards, then shows the list page; the
        // adapter exists only after this runs, which execuseWhenVisible checks through mAdapter.
        View v = inflater.inflate(R.layout.onews__fragment_news_list, container, false);

        mNews = (CmViewAnimator) v.findViewById(R.id.news);

        mBack = (RelativeLayout) v.findViewById(R.id.news_list_back);

        mBackTv = (TextView) v.findViewById(R.id.fresh_btn);
        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Banner tap: jump to the top, start an UP refresh (which reaches pullLoadDown
                // through onFresh) and hide the banner at once with a zero-length animation.
                mListRecyclerView.scrollToPosition(0);
                mCmPullToFreshView.startRefresh(PullDirection.UP);
                hideBack(0);
            }
        });

        // ////////////////////刷新控件//////////////////////
        mRefreshNotify = (LinearLayout) v.findViewById(R.id.news_refresh_notify);
        mRefreshMareria = (NrLoadingView) v.findViewById(R.id.news_refresh_progress);
        mRefresh = (RelativeLayout) v.findViewById(R.id.news_button_refresh);
        mRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry button on the empty page; refresh() reloads the first page unless a load
                // is already running.
                refresh();
            }
        });

        // /////////////////////错误页//////////////////////
        mNotifyTextR2 = (TextView) v.findViewById(R.id.onews__list_empty_r2);
        mNotifyError = (ImageView) v.findViewById(R.id.onews_list_error);
        mResultErrorCode = (ViewStub) v.findViewById(R.id.news__list_result_errorcode);

        // /////////////////////刷新列表//////////////////////
        mConsoleBtn = (Button) v.findViewById(R.id.console_btn);
        mLinearLayoutManager = new WrapContentLinearLayoutManager(AppContext.getContext(),
                LinearLayoutManager.VERTICAL, false);
        // Item prefetch lets the layout manager bind items just before they scroll into view.
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mCmPullToFreshView = (CmPullToFreshView) v.findViewById(R.id.pull_to);
        mListRecyclerView = (CmRecyclerView) v.findViewById(R.id.recycler_view);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Several scroll listeners share this list: GIF player, hot-list insert queue,
        // ListScrollListener, ListScrollTracker and the GIF idle listener added in
        // playGifOnListScrollIdle.
        mListRecyclerView.addOnScrollListener(new FloatGifPlayerManager());
        mListRecyclerView.setListEventListener(new ListEventListener() {
            @Override
            public void onListEvent() {
                mCmPullToFreshView.handleListEvent();
            }
        });
        if (isCurrentHot()) {
            // Only the hot scenario gets the insert queue, and this call is also where
            // mInsertNewsList is created.
            insertNewsOnListScrollIdle();
        }
        mListRecyclerView.addOnScrollListener(new ListScrollListener(this));
        mListRecyclerView.addOnScrollListener(new ListScrollTracker(this));
        mCmPullToFreshView.setPullListener(new PullListener() {

            @Override
            public void onFresh(PullDirection direction, boolean isFooterReleased) {
                writeToConsole("onFresh" + "\t" + direction + "\tisTTL_Expired\t" + isTTL_Expired, 102);
                if (direction == PullDirection.UP) {
                    if (!isTTL_Expired) {
                        pullLoadDown(isFooterReleased);
                    }
                }
            }

        });

        setVisibility(mConsoleBtn, DebugConfig.getInstance().isConsoleEnabled() ? View.VISIBLE : View.GONE);

        mConsoleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsoleActivity.start(getActivity(), hashCode());
            }
        });

        // Network state is read before the adapter is built because the adapter constructor takes
        // it; mNetWorkChangeRunnable pushes later changes.
        hasNetWork = NetworkUtil.isNetworkAvailable(AppContext.getContext());
        hasWifiNetWork = NetworkUtil.isWifi(AppContext.getContext());
        mIsAutoPlayGif = AppPrefs.getInstance(AppContext.getContext()).isAutoPlayGif();
        mBaseAdapter = new NewsListAdapter(getContext(), true, hasNetWork, hasWifiNetWork,
                mIsAutoPlayGif, getConsole()) {

            @Override
            protected void onLoadMore() {
                // Reaching the end of the list starts the load-more request.
                pullLoadUp();
            }

            @Override
            public ONewsScenario getScenario() {
                return mScenario;
            }

            @Override
            protected boolean isFragmentVisible() {
                return NewsLocalListFragment.this != null && NewsLocalListFragment.this._isVisible();
            }

            @Override
            protected Fragment getFragment() {
                return NewsLocalListFragment.this;
            }

            @Override
            protected boolean isScrollIdle() {
                // A missing list counts as idle, so the adapter's idle-only work is not blocked
                // before the view exists.
                return mListRecyclerView == null || mListRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            protected boolean isVideoTab() {
                return mIsVideoTab;
            }

            @Override
            protected LinearLayoutManager getLayoutManager() {
                return mLinearLayoutManager;
            }
        };

        mAdapter = (NewsListAdapter) mBaseAdapter;

        // Remote switch for section display; it defaults to false when the config has no value.
        boolean sectionShow = RemoteConfig.getBoolean(2, "us_hot_list_section", "hot_list_section_show_time", false);

        // Sections show only when the switch is on and the scenario is a hot list; for example the
        // switch on with a non-hot scenario gives false.
        mAdapter.setSectionVisible(!sectionShow || mScenario == null || !mScenario.isHotList() ? false : true);
        mAdapter.setWeatherItem(mWeatherItem);

        // 这里可以设置默认的HeaderView,

        mCmPullToFreshView.setTopView(new FreshTopView(getContext()));
        addOfflineHeadView();

        // Video lists use their own divider drawable; all other categories share one.
        mListRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), isCurrentVideo() ? R.drawable.news_list_video_divider : R.drawable.news_list_divider));
        mListRecyclerView.setAdapter(mAdapter);

        // 加载更多
        mLoadMoreItem = new LoadMoreItem(null, null);

        // 滚动到搜索item view
        mSearchItem = new WeatherItem(null, null);
        // Tapping the search header opens the search screen.
        mSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSearchActivity.start(getActivity());
            }
        });
        mSearchItem.setOnSizeListener(new OnItemSizeListener() {

            // Only the first size report counts; isScroll is set so the next scrollSearchItem call
            // returns without snapping.
            @Override
            public void onSizeChanged(int width, int height) {
                if (!isScrollHeight) {
                    SdkLog.verbose("width=" + width + ",height=" + height);
                    mSearchItemHeight = height;
                    isScrollHeight = true;
                    isScroll = true;
                }
            }
        });
        //////////////////////////////////////////////////////////////////////////////////////////////列表底部分割线UI////////////////////////////////////////////////////////
        mAdapter.setLoadMoreItem(mLoadMoreItem);
        // The divider card is created once per view and reused by initNewsDivider, which copies
        // label and news into it before placing it.
        dividerItem = new TailItem(null, null);
        dividerItem.setOnClickCallback(new DividerClickListener() {
            @Override
            public void onDividerClick() {
                // Reports action 0, then scrolls to the top and refreshes, the same refresh path
                // as the banner tap.
                reportSeptalline(0);
                mListRecyclerView.scrollToPosition(0);
                mCmPullToFreshView.startRefresh(PullDirection.UP);

            }
        });
        mAdapter.setDividerItem(dividerItem);
        //////////////////////////////////////////////////////////////////////////////////////////////////底部Guide入口//////////////////////////////////////////////////////////////
        mLockscreenGuideItem = new ClickableCard(null, null);
        mLockscreenGuideItem.setCallbacks(new CardCallback() {
            @Override
            public void onClose() {
                // Closing the guide removes it, clears the stored guide id for this category so it
                // is not shown again, and reports action (2, 2).
                if (mAdapter != null) {
                    mAdapter.removeLockscreenGuide();
                    AppPrefs.getInstance(AppContext.getContext()).setLockscreenGuideNewsId(mScenario.getCategory(), "");
                    LockDialogReport.reportLockDialog((byte) 2, (byte) 2);
                }
            }

            @Override
            public void onOpen() {
                if (mAdapter != null) {
                    // Opening only acts if a guide card was really removed, so lockscreen news is
                    // enabled and reported once per guide.
                    if (mAdapter.removeLockscreenGuide()) {
                        LockerHelper.enableLockscreenNews();
                        AppPrefs.getInstance(AppContext.getContext()).setLockscreenGuideNewsId(mScenario.getCategory(), "");
                        ToastUtil.show(R.string.onews__sdk_lockscreen_news_is_on);
                        LockDialogReport.reportLockDialog((byte) 2, (byte) 1);
                    }
                }
            }
        });
        mAdapter.setLockscreenGuideItem(mLockscreenGuideItem);

        /////////////////////////////////////////////////////////////////////////////////////////////////搜索Item/////////////////////////////////////////////////////////////////
        if (isCurrentHot()) {
            // The search header exists only in the hot scenario, which is also the only case where
            // scrollSearchItem has a header to snap to.
            mAdapter.setSearchItem(mSearchItem);
        }

        playGifOnListScrollIdle();

        mNews.setDisplayedChild(NEWS_LIST);

        // isShow starts false, so this call flips it to true and moves the banner off screen with
        // no animation time.
        hideBack(0);
        initNotify(v);

        return v;
    }

    private void playGifOnListScrollIdle() {
        mListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // newState 0 is SCROLL_STATE_IDLE: GIFs start when a fling or drag settles.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {

                    playGif();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A zero-delta onScrolled comes from a layout pass rather than a scroll, so newly
                // laid-out GIFs can start without any scrolling.
                if (dx == 0 && dy == 0) {

                    playGif();

                }
            }
        });
        mCmPullToFreshView.setOnPullFinishListener(new OnPullFinishListener() {
            @Override
            public void onPullFinish() {

                // GIFs also start once the pull-to-refresh gesture finishes.
                playGif();

            }
        });
    }

    final void playGif() {
        // Plays only with auto-play on, a live fragment, at least one item and a Wi-Fi connection;
        // the reset, load, play order restarts from the currently visible cards.
        if (mIsAutoPlayGif && !isFinish() && getContext() != null && mAdapter != null && mAdapter.getItemCount() > 0 && mLinearLayoutManager != null
                && NetworkUtil.isWifi(getContext())) {
            mAdapter.resetGif();
            mAdapter.loadVisibleGif();
            mAdapter.playVisibleGif();
        }
    }

    /**
     * 停止滚动显示即刷条目
     */
    private void insertNewsOnListScrollIdle() {
        mInsertNewsList = new ArrayList<NewsItem>();
        mListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Queued news is inserted only once scrolling stops, so rows are not added under a
                // moving list.
                mIsHotListScrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
                if (mIsHotListScrollIdle && mInsertNewsList != null && mInsertNewsList.size() > 0) {
                    for (NewsItem newsItem : (List<NewsItem>) mInsertNewsList) {
                        // A null lastNews leaves the placement to findInsertPosition with only the
                        // top news to go on.
                        insertNews(null, newsItem);
                    }
                    // Clearing after the loop keeps each queued item from being inserted twice.
                    mInsertNewsList.clear();
                }
            }
        });
    }

    public void reportSearch(byte action) {
        new SearchReport().setAction(action).report();
    }

    final void addNewsLockscreenGuideRemote(List items) {
        // Only the hot scenario gets a guide card, and only when the batch just added has items.
        if (isCurrentHot() && !items.isEmpty() && mAdapter != null) {
            mAdapter.insertLockscreenGuide(items);
        }
    }

    final void initNewsLockscreenGuide(List items) {
        // Places the guide after each NewsCard whose id equals the stored guide id. Unlike
        // initNewsDivider the loop does not stop at the first match, and it does nothing when the
        // guide is disabled or no id is stored.
        String id = AppPrefs.getInstance(AppContext.getContext()).getLockscreenGuideNewsId(mScenario.getCategory());
        if (mAdapter != null && !TextUtils.isEmpty(id) && LockerHelper.isLockscreenGuideEnabled()) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                CardData cardData = mAdapter.getCard(i);
                if (cardData != null && id.equals(cardData.getId()) && cardData instanceof NewsCard) {
                    mAdapter.showLockscreenGuideAt(i + 1);
                }
            }
        }
    }

    final void initNewsDivider() {
        // Looks up the stored divider news id and time for this category; a zero time or empty id
        // leaves the list without a divider.
        byte scenarioId = mScenario.getCategory();
        String id = AppPrefs.getInstance(getActivity()).getDividerNewsId(scenarioId);
        long time = AppPrefs.getInstance(getActivity()).getDividerTime(mScenario.getCategory());
        if (mAdapter != null && !TextUtils.isEmpty(id) && time != 0) {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                CardData cardData = mAdapter.getCard(i);
                // Only the first matching NewsCard counts: the divider copies its label and news
                // and is placed right after it, e.g. a match at position 3 puts the divider at 4.
                if (cardData != null && !TextUtils.isEmpty(cardData.getId()) && cardData.getId().equals(id) && cardData instanceof NewsCard) {
                    dividerItem.setLabel(((NewsCard) cardData).getLabel());
                    dividerItem.setNews(((NewsCard) cardData).getNews());
                    mAdapter.showDividerAt(i + 1);
                    return;
                }
            }
        }
    }

    public void reportSeptalline(int action) {
        SeptalLineReport report = new SeptalLineReport();
        report.setAction((byte) action);
        report.report();
    }

    private boolean isCurrentHot() {
        // A null scenario counts as not hot; the video and reddit checks below work the same way.
        return mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_HOT;
    }

    public boolean isCurrentVideo() {
        return mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_VIDEO;
    }

    public boolean isCurrentReddit() {
        return mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_REDDIT;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager-driven visibility goes through the same execuseWhenVisible path as show and hide
        // transactions in onHiddenChanged.
        super.setUserVisibleHint(isVisibleToUser);

        execuseWhenVisible(isVisibleToUser);
        if (isVisibleToUser) {
            onResumeGifPlayer();
        } else {
            onPauseGifPlayer();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        execuseWhenVisible(!hidden);
        if (hidden) {
            onPauseGifPlayer();
        } else {
            onResumeGifPlayer();
        }
    }

    /**
     * Does nothing until onCreateView has built mAdapter. Showing reports the open, wakes the
     * adapter, may expire the first load, and loads data if needed; hiding reports offline data,
     * cancels a pending dislike guide, pauses the activity guide for the hot tab and releases
     * video playback.
     */
    private void execuseWhenVisible(boolean isVisibleToUser) {
        if (mAdapter != null) {
            if (isVisibleToUser) {
                infocact();
                mAdapter.onShow();
                needResetInit();
                firstLoadData();
            } else {
                mAdapter.onHide();
                reportOfflineData();
                mHandler.removeCallbacks(showDislikGuide);
                if (mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_HOT && !isFinish()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof NewsActivity) {
                        ((NewsActivity) activity).pauseGuide();
                    }
                }
                if (mScenario != null && !isFinish()) {
                    VideoPlayController.getInstance().releaseVideo();
                }
            }
        }
    }

    private void needResetInit() {
        // Off unless the remote switch is on and the tab is the hot one.
        boolean reset = isCurrentHot() && mScenario != null && RemoteConfig.getBoolean(2, "us_hot_list_reset_section", "hot_list_reset_init_switcher", false);
        if (reset) {
            // Minutes after which the first load is treated as old (10 by default). The init time
            // is written by loadFirst; for example 10 minutes and a load 11 minutes ago gives
            // 660000 > 600000, so mIsInitialize is cleared. Both callers then run firstLoadData,
            // which decides through canLoadData.
            int time = RemoteConfig.getInt(2, "us_hot_list_reset_section", "hot_list_reset_init_time_for_min", 10);
            long initTime = NewsSdk.INSTAMCE.getInitTime(mScenario.getKey());
            ConsoleManager.logTo(getConsole(), "RESET TIME\t" + (System.currentTimeMillis() - initTime) / 1000 / 60, 102);
            if (initTime > 0 && (System.currentTimeMillis() - initTime) > (time * 60 * 1000L)) {
                mIsInitialize = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Snaps the banner off screen without changing isShow, so a later showBack still follows
        // the flag.
        handleAnimation(false, 0);
        if (mAdapter != null) {
            mAdapter.onShow();
        }
        // The open is reported only when the fragment is actually on screen, not just resumed
        // behind another tab.
        if (getUserVisibleHint() && !isHidden()) {
            infocact();
        }

        needResetInit();
        firstLoadData();

        onResumeGifPlayer();
    }

    private void onResumeGifPlayer() {
        if (isCurrentReddit()) {
            VideoPlayerManager.getInstance().resumeGif();
        }
    }

    private void firstLoadData() {
        // A new load clears the adapter first and marks the fragment initialized; an already
        // initialized fragment may instead refresh because the activity was opened from a push.
        if (canLoadData()) {
            mAdapter.reset();
            mIsInitialize = true;
            pullLoadFirst();
        } else {
            if (mIsInitialize) {
                freshHotFromPush();
            }
        }
    }

    final void refresh() {
        // Skipped while a first load or pull is in flight; calls loadFirst directly, so the empty
        // page stays up with a spinner instead of switching to the loading page.
        if (!isPullDown) {
            mRefreshNotify.setVisibility(View.INVISIBLE);
            mRefresh.setBackgroundResource(R.drawable.onews__sdk_bt_shape_bg_gray);
            mRefreshMareria.setVisibility(View.VISIBLE);
            loadFirst();
        }
    }

    /**
     * Puts the retry button back to its idle look; showNewsList and loadFirstFinish call it once
     * data or an empty result is known.
     */
    final void refreshFinish() {
        mRefreshNotify.setVisibility(View.VISIBLE);
        mRefresh.setBackgroundResource(R.drawable.onews__sdk_bt_shape_bg);
        mRefreshMareria.setVisibility(View.GONE);
    }

    /**
     * 首次加载
     */
    public void putLoadFirst(final LoadResult result) {
        // Cards are built on the callback's thread; only the adapter changes are posted to
        // mHandler. start_seq is updated first so load-more pages continue after this result.
        if (isFinish()) {
            return;
        }
        start_seq(result);
        final List items = CardType.buildCards(result);

        if (mAdapter != null && mNews != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mItemList != null && !mItemList.isEmpty()) {
                        // Cards that came from EventInsertNewsListToHot while the list was still
                        // empty are merged here, into the results of one load. mInsertPosiiton is
                        // capped at items.size().
                        items.addAll(Math.min(mInsertPosiiton, items.size()), mItemList);
                    }

                    // Cached pages are shown at once. If the cache is expired and not empty,
                    // isTTL_Expired is set and an UP auto-refresh starts 450 ms later when online;
                    // a fresh cache instead shows the dislike guide and handles a push refresh.
                    if (result instanceof CacheLoadResult) {

                        mAdapter.setData(items);
                        initNewsDivider();
                        addNewsLockscreenGuideRemote(items);
                        initNewsLockscreenGuide(items);

                        showNewsList();

                        if (((CacheLoadResult) result).isExpired() && items != null && !items.isEmpty()) {
                            // CacheExpire 展示特殊提示
                            isTTL_Expired = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() != null && NetworkUtil.isNetworkAvailable(getContext())) {
                                        mCmPullToFreshView.startAutoRefresh(PullDirection.UP, true);
                                    }
                                }
                            }, 450);
                        } else {
                            // cache正常返回
                            showGuide();
                            freshHotFromPush();

                        }
                    } else if (result instanceof RemoteLoadResult) {
                        // 展示提示
                        delayShowTTL_ExpiredFirst(result, items, isTTL_Expired ? 1000 : 0);
                    }

                }
            });
        }
    }

    final void freshHotFromPush() {
        // Only the hot tab reacts, and only while the activity intent has the ":refresh" extra.
        if (isCurrentHot() && !isFinish() && isFromPush()) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null && NetworkUtil.isNetworkAvailable(getContext())) {
                        // After 450 ms: scroll to the top and auto-refresh, then clear the intent
                        // only if the list page is showing. While the intent is kept, isFromPush
                        // stays true and a later call repeats the refresh.
                        mLinearLayoutManager.scrollToPosition(0);
                        mCmPullToFreshView.startAutoRefresh(PullDirection.UP, true);
                        if (mNews != null && mNews.getDisplayedChild() == NEWS_LIST) {
                            getActivity().setIntent(null);
                        }
                    }
                }
            }, 450);

        }
    }

    final boolean isFromPush() {
        return getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().hasExtra(":refresh");
    }

    final void delayShowTTL_ExpiredFirst(final LoadResult result, final List items, long delayMills) {
        // A failed remote result keeps whatever the adapter already shows. When the page came from
        // an expired cache, the refresh header is closed with the -100 message if there are items,
        // or with an empty string otherwise.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result.success) {
                    mAdapter.setData(items);
                    addNewsLockscreenGuideRemote(items);
                }
                if (isTTL_Expired) {
                    isTTL_Expired = false;
                    if (items != null && !items.isEmpty()) {
                        mCmPullToFreshView.finishRefresh(getLoadRefreshString(-100));
                    } else {
                        mCmPullToFreshView.finishRefresh("");
                    }
                }
                showDebugResultCode(result);
                // Runs on every remote result, so the empty page appears 300 ms later if the
                // adapter has no items.
                loadFirstFinish();
                showGuide();
            }
        }, delayMills);

    }

    final void showNewsList() {
        // With no items the current page stays, so loadFirstFinish can show the empty page
        // instead.
        if (mAdapter.getItemCount() > 0) {
            refreshFinish();
            if (NEWS_LIST != mNews.getDisplayedChild()) {
                mNews.setDisplayedChild(NEWS_LIST);
            }
        }
    }

    public void putLoadUp(final LoadResult result) {

        // The flag is cleared on the early return too; otherwise pullLoadUp would never send
        // another request.
        if (isFinish()) {
            mIsPullUp = false;
            return;
        }

        start_seq(result);

        // The cast assumes the load-more request always delivers a RemoteLoadResult.
        final RemoteLoadResult remoteLoadResult = (RemoteLoadResult) result;
        // Applies the result no sooner than 300 ms after the request unless it already took
        // longer: a 120 ms load sets delay 0 and waits 300 ms, while a 450 ms load sets delay 300
        // and applies at once.
        long delay = result.getCostTime() > 300 ? 300 : 0;

        final List items = CardType.buildCards(result);

        if (mAdapter != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No network turns loading off and shows toast -1; no more data also marks the
                    // footer as finished and shows toast 0. Only the last case appends items and
                    // may add the lockscreen guide.
                    if (remoteLoadResult.isNoNetwork()) {
                        mLoadMoreItem.setLoadingEnabled(false);
                        mAdapter.notifyDataSetChanged();
                        toastLoadMore(-1);
                        writeToConsole("上拉刷新数据 没网    " + remoteLoadResult.getCostTime() + "ms", 102);
                    } else if (remoteLoadResult.isNoMore()) {
                        mLoadMoreItem.setHasMore(false);
                        mLoadMoreItem.setLoadingEnabled(false);
                        mAdapter.notifyDataSetChanged();
                        toastLoadMore(0);
                        writeToConsole("上拉刷新数据 缓存：" + "\t" + remoteLoadResult.getCacheState() + "\t数目： " + remoteLoadResult.getCount() + " \t耗时\t " + remoteLoadResult.getCostTime() + "ms",
                                102);
                    } else {
                        writeToConsole("上拉刷新数据 缓存：" + "\t" + remoteLoadResult.getCacheState() + "\t数目： " + remoteLoadResult.getCount() + " \t耗时\t " + remoteLoadResult.getCostTime() + "ms",
                                102);
                        mAdapter.appendData(items);
                        addNewsLockscreenGuideRemote(items);
                    }
                    mIsPullUp = false;
                }
            }, 300 - delay);
        } else {
            mIsPullUp = false;
        }
    }

    private void start_seq(LoadResult result) {
        // A null or empty news list leaves the cursor where it was. Only first loads and load-more
        // results move it; pull-down results are not passed here.
        if (result != null && result.getNewsList() != null && !result.getNewsList().isEmpty()) {
            start_seq = ((NewsItem) result.getNewsList().get(result.getNewsList().size() - 1)).getSeq();
        }
    }

    public void putLoadDown(final LoadResult result) {
        if (isFinish()) {
            return;
        }
        // Cast like putLoadUp. The header is always finished: with the -1 message when offline,
        // the 0 message when the pull returned nothing, otherwise with the item count before the
        // new cards are prepended.
        final RemoteLoadResult remoteLoadResult = (RemoteLoadResult) result;
        final List items = CardType.buildCards(result);

        if (mAdapter != null && mCmPullToFreshView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteLoadResult.isNoNetwork()) {
                        writeToConsole("下拉刷新数据 没有网，展示离线提示", 102);
                        mCmPullToFreshView.finishRefresh(getLoadRefreshString(-1));
                    } else if (items.isEmpty()) {
                        writeToConsole("下拉刷新数据，拉到0条数据", 102);
                        mCmPullToFreshView.finishRefresh(getLoadRefreshString(0));
                    } else {
                        writeToConsole("下拉刷新数据 缓存：" + "\t" + remoteLoadResult.getCacheState() + "\t数目： " + remoteLoadResult.getCount() + " \t耗时\t" + remoteLoadResult.getCostTime() + "ms",
                                102);

                        mCmPullToFreshView.finishRefresh(getLoadRefreshString(items.size()));
                        mAdapter.prependData(items);
                    }
                }
            });
        }
    }

    final void loadFirstFinish() {
        if (mAdapter != null) {
            // Checked 300 ms later. With no items the empty page appears, with a no-data message
            // when a network is connected and a connection-error message otherwise.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter.getItemCount() == 0) {
                        refreshFinish();
                        mNews.setDisplayedChild(NEWS_NONET);
                        if (NetworkUtil.isNetworkConnected(AppContext.getContext())) {
                            mNotifyTextR2.setText(R.string.onews__list_empty_r3);
                            mNotifyError.setImageResource(R.drawable.onews__list_no_data);
                        } else {
                            mNotifyTextR2.setText(R.string.onews__list_empty_r2);
                            mNotifyError.setImageResource(R.drawable.onews__list_wifierror);
                        }
                    } else {
                        showNewsList();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner slides away in BACK_TIME (150 ms) when the fragment pauses.
        if (mBack != null) {
            hideBack(BACK_TIME);
        }
        if (mAdapter != null) {
            mAdapter.onHide();
        }
        reportOfflineData();
        // Pending guide runnables are cancelled so they do not fire while the fragment is paused.
        mHandler.removeCallbacks(showDislikGuide);
        mHandler.removeCallbacks(showOfflineGuide);

        onPauseGifPlayer();
    }


    private void onPauseGifPlayer() {

        // Only the reddit tab drives GIF playback through VideoPlayerManager; onResumeGifPlayer
        // uses the same check.
        if (isCurrentReddit()) {
            VideoPlayerManager.getInstance().pauseGif();
        }

    }

    // 移除
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Resets load and scroll flags so a recreated view starts with no load marked as running
        // and the search header measured again.
        isPullDown = false;
        mIsPullUp = false;
        isTTL_Expired = false;
        mONewsSize = 0;

        // 滚动到搜索框相关
        isScrollHeight = false;
        isScroll = false;

        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    // 第一次数据请求
    private void pullLoadFirst() {
        // Switches to the loading page first; skipped while another first load or pull is running.
        if (!isPullDown) {
            mNews.setDisplayedChild(NEWS_LOADING);
            loadFirst();
        }
    }

    // 第一次数据请求
    private void loadFirst() {
        // The channel request and the news request go out in one load call; the news request
        // checks the cache and carries the user city when one is set.
        final ChannelRequest channelRequest = new ChannelRequest(mScenario);
        channelRequest.setLimit(CACHE_LIMIT);
        // 请求数据
        NewsLoadRequest req = new NewsLoadRequest(mScenario);
        req.setCheckCache(true);
        req.setSource(1);
        req.setChannelConfig(AppConfigManager.getInstance(AppContext.getContext()).getChannelConfig());
        setUserCity(req);
        // Records when this first load started; needResetInit compares against it.
        NewsSdk.INSTAMCE.setInitTime(mScenario.getKey(), System.currentTimeMillis());

        // The hot tab asks for REQUEST_COUNT_MORE_FIRST_FOR_HOT (10) items; other tabs use
        // setFirstLoad.
        if (isCurrentHot()) {
            req.setFirstLoadCount(REQUEST_COUNT_MORE_FIRST_FOR_HOT);
        } else {
            req.setFirstLoad();
        }
        RequestTimer.getInstance().setStartTime(System.currentTimeMillis());
        new LoadCallback() {
            @Override
            protected void onStart() {
                super.onStart();
                // isPullDown blocks refresh, pullLoadFirst and pullLoadDown until onFinish clears
                // it.
                isPullDown = true;
            }

            @Override
            protected void onResult(LoadRequest request, LoadResult result) {
                super.onResult(request, result);
                // putLoadFirst handles cached and remote results differently, so the result type
                // decides what is shown.
                putLoadFirst(result);
            }

            @Override
            protected void onFinish(LoadError error) {
                super.onFinish(error);
                isPullDown = false;
                // Posted to the same handler as putLoadFirst's runnable, so mItemList is dropped
                // only after the merge there has run.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mItemList = null;
                    }
                });
                needFreshNews();
                if (error != null) {
                    writeToConsole("首次加载 缓存：" + "\t" + error.getCacheState() + "\t " + "数目： " + error.getCount() + " \t耗时\t " + error.getCostTime() + "ms",
                            102);
                }
            }

            @Override
            protected void onPrepare(LoadCallback callback) {
                super.onPrepare(callback);
                // Offline, the check is skipped and the cached data may be used as is.
                if (getContext() == null || !NetworkUtil.isNetworkAvailable(getContext())) {
                    return;
                }
                ScenarioRefreshInfo newsInfo = NewsStorage.getInstance().getRefreshInfo(mScenario);
                if (newsInfo != null) {
                    long scen_lastRefreshTime = newsInfo.getLastRefreshTime();
                    Calendar lastCal = Calendar.getInstance();
                    Calendar nowCal = Calendar.getInstance();
                    lastCal.setTimeInMillis(scen_lastRefreshTime);
                    int lastHour = lastCal.get(Calendar.HOUR_OF_DAY);
                    int currentHour = nowCal.get(Calendar.HOUR_OF_DAY);
                    // Drops stored news and forces a server load when the day part changed or 12
                    // hours passed. For example a last refresh at 23:00 and now 08:00 gives a
                    // night-to-morning change; 10:00 then 18:00 gives day-to-night.
                    if (isNightToMorning(lastHour, currentHour) || isDayToNight(lastHour, currentHour)
                            || nowCal.getTimeInMillis() - scen_lastRefreshTime > TWELVE_HOURS) {
                        // 清理数据库
                        NewsStorage.getInstance().clear(mScenario);
                        writeToConsole("need pull remote" + "\tcurrenthour\t" + currentHour + "\tlasthour\t" + lastHour + "\t" + (nowCal.getTimeInMillis() - scen_lastRefreshTime)
                                / 1000 / 60 / 60 + "\t" + isNightToMorning(lastHour, currentHour) + "\t" + isDayToNight(lastHour, currentHour), 102);
                        callback.forceRemote = true;
                    }
                }
            }

            private boolean isNightToMorning(int lastHour, int currentHour) {
                // A last hour of exactly 5 or 17 matches neither rule, so then only the 12-hour
                // limit forces a server load.
                return (lastHour < DROP_DATA_FOR_MORNING_TIME || lastHour > DROP_DATA_FOR_AFTERNOON_TIME) && currentHour >= DROP_DATA_FOR_MORNING_TIME
                        && currentHour < DROP_DATA_FOR_AFTERNOON_TIME;
            }

            private boolean isDayToNight(int lastHour, int currentHour) {
                return lastHour < DROP_DATA_FOR_AFTERNOON_TIME && lastHour > DROP_DATA_FOR_MORNING_TIME && currentHour >= DROP_DATA_FOR_AFTERNOON_TIME;
            }

        }.load(new LoadRequest[]{
                channelRequest, req
        });
    }

    final void needFreshNews() {
        // Starts 200 ms after the first load finishes. A refresh over two hours old auto-refreshes
        // from the top; otherwise, 700 ms later and unless opened from a push, a refresh over 30
        // minutes old shows the banner. For example 45 minutes ago shows the banner and 3 hours
        // ago auto-refreshes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinish()) {
                    return;
                }
                final ScenarioRefreshInfo newsInfo = NewsStorage.getInstance().getRefreshInfo(mScenario);
                if (newsInfo != null) {
                    final long lastPullTime = newsInfo.getLastRefreshTime();
                    if (lastPullTime > 0) {
                        writeToConsole("据上次下拉间隔    " + (System.currentTimeMillis() - lastPullTime) / 1000 / 60, 102);
                    }
                    // 如果两小时的更新提示
                    if (lastPullTime > 0 && (System.currentTimeMillis() - lastPullTime) > NEWS_REFRESH_LIMIT) {
                        mListRecyclerView.scrollToPosition(0);
                        writeToConsole("据上次拉新闻超过2小时，触发自动刷新", 102);
                        mCmPullToFreshView.startAutoRefresh(PullDirection.UP, true);
                    } else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (isFinish()) {
                                    return;
                                }
                                if (!isFromPush()) {
                                    // 如果半小时的更新提示
                                    if ((System.currentTimeMillis() - lastPullTime) > SHOW_REFRESH_LIMIT) {
                                        showBack(150, R.string.onews_back_fresh_text);
                                    }
                                }
                            }
                        }, 700);
                    }
                }
            }

        }, 200);
    }

    // 用户下拉加载更多
    final void pullLoadDown(boolean isDropDown) {
        // The counter counts every call, even ones skipped because a load is in flight.
        infoc_refresh++;
        int pull_auto_count = REQUEST_COUNT_PULL_AUTO_FOR_HOT;
        if (!isPullDown) {
            if (mBack != null) {
                hideBack(BACK_TIME);
            }
            NewsLoadRequest req = new NewsLoadRequest(mScenario);
            req.setCheckCache(true);
            req.setSource(1);
            req.setManual(true);
            setUserCity(req);
            if (isCurrentHot()) {
                // Hot tab pulls 20 items when opened from a push and the user released the pull,
                // else 10; other tabs use setPullDown.
                req.setPullDownCount(isFromPush() && isDropDown ? REQUEST_COUNT_PULL_FROM_PUSH_FOR_HOT : pull_auto_count);
            } else {
                req.setPullDown();
            }
            RequestTimer.getInstance().setStartTime(System.currentTimeMillis());
            new LoadCallback() {
                @Override
                protected void onStart() {
                    super.onStart();
                    isPullDown = true;
                }

                @Override
                protected void onResult(LoadRequest request, LoadResult result) {
                    super.onResult(request, result);
                    // No onFinish is overridden here, so the flag is cleared as soon as the result
                    // arrives, before the posted list update.
                    isPullDown = false;
                    putLoadDown(result);
                }
            }.load(new LoadRequest[]{
                    req
            });
        }
    }

    // 上拉加载更多
    final void pullLoadUp() {
        infoc_upload++;
        // One load-more at a time; putLoadUp clears the flag.
        if (!mIsPullUp) {
            mIsPullUp = true;
            NewsLoadRequest req = new NewsLoadRequest(mScenario);
            req.setCheckCache(true);
            req.setSource(1);
            setUserCity(req);
            if (isCurrentHot()) {
                if (mIsFirstPullDown) {
                } else {
                }
                // Pages from start_seq; the hot tab asks for 10 items and other tabs for 20.
                req.setStartSeq(true, start_seq, REQUEST_COUNT_MORE_FIRST_FOR_HOT);
                req.setLoadMoreCount(REQUEST_COUNT_MORE_SECOND_FOR_HOT);
                mIsFirstPullDown = false;
            } else {
                req.setStartSeq(true, start_seq, 20);
                req.setLoadMore();
            }
            RequestTimer.getInstance().setStartTime(System.currentTimeMillis());
            new LoadCallback() {
                @Override
                protected void onResult(LoadRequest request, LoadResult result) {
                    super.onResult(request, result);
                    putLoadUp(result);
                }
            }.load(new LoadRequest[]{
                    req
            });
        }
    }

    public void setVideoTab() {
        mIsVideoTab = true;
    }

    /********************* 搜索item相关 *******************************************************************************************/

    final void scrollSearchItem() {

        // Skips one call after a size change or a snap, so the scroll caused by the snap does not
        // trigger another.
        if (isScroll) {
            isScroll = false;
            return;
        }

        int scrollDistance = getScrollDistance();

        // Snaps the partly hidden search header. With a 120 px header, 80 px scrolled off (more
        // than 60) scrolls the last 40 px to hide it; 30 px scrolled off scrolls back to the very
        // top and reports search action 1.
        if (scrollDistance != 0) {
            if (scrollDistance > mSearchItemHeight / 2) {
                mListRecyclerView.scrollBy(0, mSearchItemHeight - scrollDistance);
            } else if (scrollDistance <= mSearchItemHeight / 2) {
                mListRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
                reportSearch((byte) 1);
            }
            isScroll = true;
        }
    }

    public int getScrollDistance() {
        // Non-zero only while a WeatherItem (the search header is one) is the first visible card:
        // (position + 1) * item height - item bottom. For example position 0, height 120 and
        // bottom 50 give 70 px scrolled off.
        int scrollDistance = 0;
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        CardData cardData = mAdapter.getCard(firstVisibleItemPosition);
        if (cardData != null && cardData instanceof WeatherItem) {
            View firstItem = mListRecyclerView.getChildAt(0);
            int itemHeight = firstItem.getHeight();
            int firstItemBottom = mLinearLayoutManager.getDecoratedBottom(firstItem);
            int firstItemTop = mLinearLayoutManager.getDecoratedTop(firstItem);
            scrollDistance = (firstVisibleItemPosition + 1) * itemHeight - firstItemBottom;
            SdkLog.verbose("scrollDistance=" + scrollDistance + ", firstItemBottom=" + firstItemBottom + ",firstItemTop=" + firstItemTop + ",itemHeight=" + itemHeight
                    + ",firstVisibleItemPosition=" + firstVisibleItemPosition);
        }
        return scrollDistance;
    }

    private void notifyCurrentPage() {
        // Rebinds visible news cards whose data is not yet rendered, skipping the card that holds
        // the current video so its playback is not disturbed.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mListRecyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        for (int position = firstPosition; position <= lastPosition; position++) {
            CardData cardData = mAdapter.getCard(position);
            if (!VideoPlayController.getInstance().isCurrentItem(cardData) && cardData != null && cardData instanceof NewsCard && ((NewsCard) cardData).newsData != null
                    && !((NewsCard) cardData).newsData.isRendered()) {
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /********************* 动画相关 ***********************************************************************************************/

    private boolean isShow = false;

    int startBack = 0;

    // 显示动画
    final void showBack(long time, int rid) {
        // isShow is true while the banner is hidden and may be shown, so this only acts when
        // hidden and hideBack only when shown; repeated calls do not restart the animation.
        if (isShow) {
            isShow = false;
            startBack = 0;
            mBackTv.setText(rid);
            handleAnimation(true, time);
        }
    }

    // 隐藏动画
    final void hideBack(long time) {
        if (!isShow) {
            isShow = true;
            startBack = 0;
            handleAnimation(false, time);
        }
    }

    // 动画处理
    private void handleAnimation(boolean isShow, long time) {
        // A new animator is made on every call; a zero time moves the banner at once.
        if (mBack != null) {
            if (isShow) {
                translateY = ObjectAnimator.ofFloat(mBack, "translationY", -BACK_Y, 0);
            } else {
                translateY = ObjectAnimator.ofFloat(mBack, "translationY", 0, -BACK_Y);
            }
            translateY.setDuration(time);
            translateY.start();
        }
    }

    /**
     * Removing first means each call restarts the 5-second countdown instead of stacking
     * runnables.
     */
    final void hideBackDelay() {
        mHandler.removeCallbacks(hideBack);
        mHandler.postDelayed(hideBack, 5000);
    }

    private Runnable hideBack = new Runnable() {

        public void run() {
            // Skipped if the fragment is finishing; otherwise slides the banner away over 300 ms.
            if (!isFinish()) {
                hideBack(300);
            }
        }
    };

    @Override
    public void onLanguageChange() {
        super.onLanguageChange();
        // A language change reloads through firstLoadData, which still depends on canLoadData.
        firstLoadData();
        writeToConsole("监听到切换语言，更新新闻", 102);
    }

    private void infocact() {
        // Needs a non-null mScenario; the open event is reported with type 2 along with an active
        // report with type 2.
        InfocEvent open = new InfocEvent();
        open.setScenario(mScenario.getCategory());
        open.setType(2);
        open.report();
        new ActiveReport().setCType(2).report();
    }

    final void showDebugResultCode(LoadResult result) {

        // Exceptions reach the console at any time; the on-screen error box appears only in debug
        // mode.
        if (result != null && result.getError() != null && result.getError().getException() != null) {
            writeToConsole("exception " + result.getError().getException(), 101);
        }

        if (DebugConfig.getInstance().isDebugMode() && result.getError() != null) {
            if (mResultRoot == null) {
                mResultRoot = mResultErrorCode.inflate();
                mResultText = (TextView) mResultRoot.findViewById(R.id.error_code);
            }

            StringBuilder builder = new StringBuilder();

            builder.append("请求链接 ： ");
            builder.append("\n");
            builder.append(result.getRequestUrl());
            builder.append("\n");
            builder.append("\n");
            builder.append("请求异常 ：");
            builder.append("\n");
            builder.append(result.getError().getException());
            builder.append("\n");
            builder.append("\n");
            builder.append("服务端返回结果　：");
            builder.append("\n");
            builder.append(result.getError().getResponse());
            // The text is cut to its first 100 characters; tapping it copies the shown text to the
            // clipboard.
            mResultText.setText(builder.subSequence(0, builder.length() > 100 ? 100 : builder.length()));
            mResultText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardUtil.copy(NewsSdk.INSTAMCE.getAppContext(), mResultText.getText() + "");
                    Toast.makeText(getActivity(), "copied", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onHandleEvent_EventConsoleChange() {
        super.onHandleEvent_EventConsoleChange();
        setVisibility(mConsoleBtn, DebugConfig.getInstance().isConsoleEnabled() ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onHandleEvent_EventLive(final EventLive event) {
        super.onHandleEvent_EventLive(event);
        // Live updates apply only to scenario categories 29 and 32.
        if (event != null && event.getData() != null && mAdapter != null && (29 == mScenario.getCategory() || 32 == mScenario.getCategory())) {
            mAdapter.updateLive(event.getData());
        }
    }

    @Override
    protected void onHandleEvent_EventCheckCricketMatch(EventCricketMatch event) {
        super.onHandleEvent_EventCheckCricketMatch(event);
        if (mAdapter != null) {
            // Every cell is updated before the match view refreshes once.
            for (Object cell : event.getCells()) {
                mAdapter.updateCell((NewsCell) cell);
            }
            mAdapter.updateCricketMatch();
        }
    }

    @Override
    protected void onHandleEvent_EventDeleteSingle(EventDeleteSingle event) {
        super.onHandleEvent_EventDeleteSingle(event);
        if (event == null || event.getNews() == null || event.getScenario() == null || mScenario == null) {
            return;
        }
        // Events for other categories are ignored. The two returned values are used as the start
        // and count of the removed range before the stored copy is deleted in the background.
        if (mScenario.getCategory() == event.getScenario().getCategory()) {
            int[] index = mAdapter.removeNews(event.getNews(), event.getScenario());
            mAdapter.notifyItemRangeRemoved(index[0], index[1]);
            BackgroundTask.execute(new DeleteNewsTask(event.getNews(), event.getScenario(), event.getNews().getContentId()));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////Toast/////////////////////////////////////////////////////////////////////


    private void initNotify(View v) {
        mToastBottom = (RelativeLayout) v.findViewById(R.id.news_toast_bottom);
        mToastBottomText = (TextView) v.findViewById(R.id.news_bottom_toast_text);
        // Alpha keyframes 1, 1, 1, 1, 0 are spread evenly, so the toast stays opaque for three
        // quarters of the run and fades in the last quarter.
        mToastBottomAnimator = ObjectAnimator.ofFloat(mToastBottom, "alpha", new float[] {1, 1, 1, 1, 0});
    }

    @Override
    protected void onHandleEvent_EventAddBookmark(EventAddBookmark event) {
        // 删除
        if ((mIsVideoTab || isCurrentVideo()) && mAdapter != null && !event.isAdd()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onHandleEventInsertNewsToHot(EventInsertNewsToHot event) {
        super.onHandleEventInsertNewsToHot(event);
        if (event != null && (mListRecyclerView != null) && (mAdapter != null) && (mScenario != null) && mScenario.isHotList()) {
            NewsItem lastNews = event.getLastNews();
            NewsItem topNews = event.getTopNews();
            // Inserted at once only when there is a last news item and the list is idle; otherwise
            // the top news waits in mInsertNewsList for the scroll listener.
            if (lastNews != null && mListRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                insertNews(lastNews, topNews);
            } else {
                mInsertNewsList.add(topNews);
            }
        }
    }

    @Override
    protected void onHandleEventInsertNewsListToHot(EventInsertNewsListToHot event) {
        super.onHandleEventInsertNewsListToHot(event);
        if (event != null && mScenario != null && mScenario.isHotList()) {
            final List<NewsItem> items = event.getNewsList();
            // Cards are built off the UI thread and applied on mHandler. With items in the adapter
            // they are inserted at mInsertPosiiton and the list jumps to the top; with an empty
            // adapter they wait in mItemList for putLoadFirst.
            mInsertPosiiton = event.getPosition();
            BackgroundTask.execute(new Runnable() {
                public void run() {
                    final List cards = CardType.buildCardsFromNews(items, mScenario, false, "");
                    if (!cards.isEmpty()) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinish()) {
                                        if (mAdapter != null && mAdapter.getItemCount() > 0 && mListRecyclerView != null) {
                                            mAdapter.insertData(mInsertPosiiton, cards);
                                            mListRecyclerView.scrollToPosition(0);
                                        } else {
                                            mItemList = cards;
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onHandleEvent_EventAutoPlayGifConfig() {
        super.onHandleEvent_EventAutoPlayGifConfig();
        if (!isFinish() && getContext() != null && mBaseAdapter != null) {
            // The new setting is stored locally for playGif and passed to the adapter.
            mIsAutoPlayGif = AppPrefs.getInstance(getContext()).isAutoPlayGif();
            mBaseAdapter.setRefreshing(mIsAutoPlayGif);
        }
    }

    final void insertNews(NewsItem lastNews, NewsItem topNews) {
        if (topNews != null && mAdapter != null && mLinearLayoutManager != null) {
            int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            // findInsertPosition places the news in the adapter and returns its position, or -1
            // when nothing was inserted, so only a real insert is notified.
            int newsPostion = mAdapter.findInsertPosition(firstPos, lastNews, topNews);
            if (newsPostion != -1) {
                mAdapter.notifyItemInserted(newsPostion);
            }
        }
    }

    @Override
    protected void onHandlerEventRedditPraiseDown(PraiseDownEvent event) {
        super.onHandlerEventRedditPraiseDown(event);
        if (isCurrentReddit() && mAdapter != null) {
            // Copies the new praise state and counts onto the matching card's news, then redraws
            // the list.
            CardData cardData = mAdapter.findCard(event.getContentId());
            if (cardData != null && cardData instanceof NewsCard) {
                NewsItem news = ((NewsCard) cardData).getNews();
                if (news != null) {
                    news.setPraiseState(event.getState());
                    news.setPraiseCount(event.getPraiseCount());
                    news.setDownCount(event.getDownCount());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    final void showGuide() {
        // Hot tab only, when the dislike guide is enabled; removing first means repeated calls
        // show the guide once, 180 ms after the last call.
        if (mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_HOT && AppConfigManager.getInstance(AppContext.getContext()).isDislikeGuideEnabled()) {
            mHandler.removeCallbacks(showDislikGuide);
            mHandler.postDelayed(showDislikGuide, 180);
        }
    }

    private Runnable showDislikGuide = new Runnable() {

        public void run() {
            // The guide always goes on the first card, and only when the fragment is live and the
            // list has items.
            if (!isFinish() && (mAdapter != null && mAdapter.getItemCount() != 0)) {
                mAdapter.getCard(0).showDislikeGuide();
            }
        }
    };

    private Runnable showOfflineGuide = new Runnable() {

        public void run() {
            if (!isFinish() && mAdapter != null && mAdapter.getItemCount() != 0) {
                CardData card = mAdapter.getCard(0);
                // Shown only when the first card has non-empty offline text.
                if (card.getData() != null && !TextUtils.isEmpty(card.getData().getOfflineText())) {
                    mAdapter.getCard(0).showOfflineGuide();
                }
            }
        }
    };

    @Override
    protected void onHandleEvent_EventNetworkChanged(EventNetworkChanged event) {
        super.onHandleEvent_EventNetworkChanged(event);
        // Report state is reset at once; the UI update is delayed 500 ms, and each new event
        // restarts that wait.
        ReportManager.getInstance().reset();
        mHandler.removeCallbacks(mNetWorkChangeRunnable);
        mHandler.postDelayed(mNetWorkChangeRunnable, 500);
    }

    private void reportOfflineData() {
        if (mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_HOT){
            // Offline data for the hot tab is sent only while a network is known to be available.
            if (hasNetWork) {
                ReportManager.getInstance().reportAll(mScenario, mONews);
            }
        }
    }

    final void onNetWorkChange(boolean hasNetWorkTemp) {
        // Getting the network back turns load-more on again so the footer can retry.
        if (hasNetWorkTemp) {
            writeToConsole("网络切换，有网了", 102);
            mLoadMoreItem.setLoadingEnabled(true);
            mAdapter.notifyDataSetChanged();
        } else {
            writeToConsole("网络切换，断网了", 102);
        }
        if (mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_HOT && hasNetWorkTemp) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private Runnable mNetWorkChangeRunnable = new Runnable() {
        @Override
        public void run() {
            // With a portrait video playing, the update waits another second; otherwise it applies
            // at once, passing the current network flags to the adapter.
            if (VideoPlayController.getInstance().isPortraitVideo()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            mAdapter.setNetworkState(hasNetWork, hasWifiNetWork);
                        }
                        onNetWorkChange(hasNetWork);
                    }
                }, 1000);
            } else {
                if (mAdapter != null) {
                    mAdapter.setNetworkState(hasNetWork, hasWifiNetWork);
                }
                onNetWorkChange(hasNetWork);
            }
        }
    };

    @Override
    protected void onHandleLockerScreenOpenEvent(EventLockerScreenOpen event) {
        super.onHandleLockerScreenOpenEvent(event);
        // The stored guide id is cleared only when a guide card was actually removed.
        if (mAdapter != null && mAdapter.removeLockscreenGuide()) {
            AppPrefs.getInstance(AppContext.getContext()).setLockscreenGuideNewsId(mScenario.getCategory(), "");
        }
    }

    private void setVisibility(View view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    private void addOfflineHeadView() {
        if (!isAdded()) {
            return;
        }

        if (mScenario != null && mScenario.getCategory() == ONewsScenario.CATEGORY_HOT && NetworkStateTracker.getInstance(getContext()).isConnected()) {

        }
    }

    private void setUserCity(LoadRequest request) {
        if (request == null) {
            return;
        }
        String cityCode = TopicDefaults.getLocalCityCode();
        // A null or blank city code leaves the request without a city.
        if (cityCode == null || cityCode.trim().isEmpty()) {
            return;
        }
        request.setCity(cityCode);
    }

    public void putLoadDownForUser() {
        // Scrolls up and refreshes only when the pull view can start a refresh now.
        if(mCmPullToFreshView.canRefresh()){
            mListRecyclerView.scrollToPosition(0);
            mCmPullToFreshView.startRefresh(PullDirection.UP);
        }
    }

}
