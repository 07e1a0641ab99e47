/*
 * Shows news as full-screen pages in a ViewPager and finishes the hosting activity when the
 * lock-screen flow ends. onCreate reads the source code, scenario and optional pushed item from
 * the arguments. onCreateView builds the pager and adapter, then loadData fetches the first batch,
 * which putLoadFirst and putFirstData hand to the adapter on mHandler. Page selection runs
 * processLoadMore, which reports the swipe direction and calls loadMore when the adapter asks for
 * more; setMoreData applies the result. The flags mCanLoadMore, mHasMoreNews, mHasNetWork and
 * mIsLoadingData are shared by the lifecycle methods, the page listener, the load callbacks and
 * the broadcast receiver, and together they decide whether another load may start.
 */
package com.cmcm.onews.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cmcm.remote.RemoteConfig;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.configmanger.AppConfigManager;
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
import com.cmcm.onews.report.ListActionReporter;
import com.cmcm.onews.report.LockActionReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.NewsActivity;
import com.cmcm.onews.ui.NewsLockPagerAdapter;
import com.cmcm.onews.ui.widget.CmLockViewPager;
import com.cmcm.onews.ui.widget.FixedDurationScroller;
import com.cmcm.onews.ui.widget.LockPageTransformer;
import com.cmcm.onews.ui.widget.NewsLockItemView;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.NewsListUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

/**
 * 锁屏详情页
 */
public class NewsLockFragment extends NewsBaseFragment {
    /**
     * 是否正在加载数据
     */
    boolean mIsLoadingData = false;
    /**
     * 是否有网络
     */
    boolean mHasNetWork = true;
    /**
     * 是否可以加载更多
     */
    boolean mCanLoadMore = false;
    /**
     * 是否有更多
     */
    boolean mHasMoreNews = true;
    /**
     * 是否有外部传入的新闻实体
     */
    boolean mIsExtraOnews = false;
    /**
     * 当前fragment是否打开
     */
    boolean mIsCurrentShowing = false;
    /**
     * 是否打log
     */
    boolean mIsLog = false;
    /**
     * Set in onPause and compared in onResume against NEXT_TIME_DURING. Its start value of 0 makes
     * the first resume count as a long pause.
     */
    private long mLastPauseTime = 0;
    /**
     * 记录当前页的位置
     */
    int mLastPosition = 1;
    /**
     * 记录当前拖动滑动item的位置
     */
    private int mLastMovePosition = 0;
    /**
     * 当前滑动状态，0 为静止
     */
    int mCurrentScrollState = 0;
    /**
     * 记录来源，来自锁屏时为 67
     */
    int mFrom = 0;

    /**
     * 新闻自定义入口以及其他入口
     */
    private static final String EXTRA_ONEWS_KEY = ":lock_extra_onews";
    /**
     * Argument keys written by setArgument and read back in onCreate.
     */
    private static final String EXTRA_FROM_KEY = ":lock_extra_frin";
    private static final String EXTRA_ONEW_SCENARIO_KEY = ":lock_extra_scenario";
    /**
     * Rebuilt from ContentValues in onCreate; putFirstData puts it at index 0 of the list it
     * shows.
     */
    NewsItem mExtraONews = null;
    private ONewsScenario mScenario;

    /**
     * 关闭锁屏广播通知
     */
    public static final String CLICK_AD_ACTION = "screen_saver_detail_ad_click";
    /**
     * 需要加载更多时的页状态
     */
    public static final int CHECK_LOAD_RIGHT = 2;
    /**
     * 每次锁屏加载更多的默认数量
     */
    public static final int LOAD_MORE_COUNT = 6;
    /**
     * Connectivity-change action. The receiver matches it case-insensitively to refresh
     * mHasNetWork.
     */
    private static final String ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * 暂停超过此时长后，恢复时翻到下一页
     */
    public static final long NEXT_TIME_DURING = 2 * 60 * 1000;
    /**
     * Both are created in initView and stay null until onCreateView runs, which is why lifecycle
     * and callback code null-checks them.
     */
    NewsLockPagerAdapter mAdapter;
    CmLockViewPager mViewPager;

    public static NewsLockFragment newInstance(int from) {
        NewsLockFragment instance = new NewsLockFragment();
        setArgument(instance, from, null, null);
        return instance;
    }

    public static NewsLockFragment newInstance(int from, NewsItem extraOnews, ONewsScenario scenario) {
        NewsLockFragment instance = new NewsLockFragment();
        setArgument(instance, from, extraOnews, scenario);
        return instance;
    }


    /**
     * The item is stored as ContentValues so it fits in a Bundle. The scenario key is written even
     * when scenario is null, so onCreate reads it as given and does not fall back to the default.
     */
    public static NewsLockFragment setArgument(NewsLockFragment fragment, int from, NewsItem extraOnews, ONewsScenario scenario) {
        Bundle args = new Bundle();
        if (extraOnews != null) {
            args.putParcelable(EXTRA_ONEWS_KEY, extraOnews.toContentValues());
        }
        args.putParcelable(EXTRA_ONEW_SCENARIO_KEY, scenario);
        args.putInt(EXTRA_FROM_KEY, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mFrom stays 0 and mScenario stays unset.
        if (getArguments() != null) {
            mFrom = getArguments().getInt(EXTRA_FROM_KEY, 0);
            if (getArguments().containsKey(EXTRA_ONEW_SCENARIO_KEY)) {
                mScenario = (ONewsScenario) getArguments().getParcelable(EXTRA_ONEW_SCENARIO_KEY);
            } else {
                mScenario = ONewsScenario.defaultScenario();
            }
            if (getArguments().containsKey(EXTRA_ONEWS_KEY)) {
                mExtraONews = NewsItem.fromContentValues((ContentValues) getArguments().getParcelable(EXTRA_ONEWS_KEY));
                mIsExtraOnews = true;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registNetworkListener();
    }

    /**
     * Marks the fragment as showing, schedules an image preload, may skip ahead one page after a
     * long pause, allows loading more, and rebinds the ad views that onStop cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsCurrentShowing = true;
        // Runs 150 ms later on the pager's queue, and only if the activity is still alive and the
        // adapter has pages.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && mAdapter != null) {
                    if (mAdapter.hasMorePages()) {
                        NewsListUtils.preloadImages(mViewPager);
                    }
                }
            }
        }, 150L);
        if (mAdapter != null && mViewPager != null) {
            if (mAdapter.hasMorePages()) {
                // Example: a pause of 180000 ms exceeds 120000, so the pager jumps without
                // animation to nextPosition(mLastPosition); a pause of 60000 ms keeps the current
                // page.
                if (System.currentTimeMillis() - mLastPauseTime > NEXT_TIME_DURING) {
                    int next = mAdapter.nextPosition(mLastPosition);
                    mViewPager.setCurrentItem(next, false);
                }
                // Load-more is enabled only when pages exist. Otherwise putFirstData enables it
                // once data arrives.
                mCanLoadMore = true;
            }
        }
        reLoadAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last viewed position is saved on a background thread only for the lock-screen source
        // (67). Stats are reported whatever the source.
        if (isFromLockScreen()) {
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    log("onDestroy\t" + mLastPosition);
                    ConfigManager.getInstance(AppContext.getContext()).setLockerLastPosition(mLastPosition);
                }
            });
        }
        if (mAdapter != null) {
            mAdapter.reportStats();
        }
    }

    public boolean isFromLockScreen() {
        return mFrom == 67;
    }

    @Override
    public void onStop() {
        super.onStop();
        clearAd();
    }

    /**
     * Casts every pager child to NewsLockItemView, so the pager must hold only that view type.
     * reLoadAd walks the same children to rebind them on resume.
     */
    private void clearAd() {
        if (mViewPager != null && mViewPager.getChildCount() > 0) {
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                NewsLockItemView item = (NewsLockItemView) (mViewPager.getChildAt(i));
                item.clearAdCard();
            }
        }
    }

    private void reLoadAd() {
        if (mViewPager != null && mViewPager.getChildCount() > 0) {
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                NewsLockItemView item = (NewsLockItemView) (mViewPager.getChildAt(i));
                item.rebindIfAd();
            }
        }
    }

    /**
     * 插入第一批数据
     */
    public void putLoadFirst(LoadResult result) {
        // 回调后的第一次判断
        if (!isFinishing()) {
            // Cases: an expired cache with items is shown only when offline; online, the stored
            // last position is set to -1 and nothing is shown. A fresh cache with items, or a
            // remote result with items, is shown. Empty lists and other result types leave the
            // adapter unchanged.
            final List<NewsItem> list = NewsListUtils.toNewsList(result.getData());
            if (result instanceof CacheLoadResult) {
                CacheLoadResult baseCache = (CacheLoadResult) result;
                if (baseCache.isExpired() && !list.isEmpty()) {
                    // 缓存已过期但有数据
                    if (!NetworkUtil.isNetworkAvailable(NewsSdk.INSTAMCE.getContext())) {
                        // 无网络
                        putFirstData(list);
                        log("|!! no net put expired cache data\t"
                                + list.size() + "\t" + result.getSummary());
                    } else {
                        ConfigManager.getInstance(AppContext.getContext()).setLockerLastPosition(-1);
                    }
                } else if (!baseCache.isExpired() && !list.isEmpty()) {
                    // 没过期&&有数据
                    putFirstData(list);
                    log("|!! put cache data\t"
                            + list.size() + "\t" + result.getSummary());
                }
            } else if (result instanceof RemoteLoadResult) {
                if (!list.isEmpty()) {
                    putFirstData(list);
                    log("|!! put remote data\t"
                            + list.size() + "\t" + result.getSummary());
                }
            }
        }
    }

    /**
     * 自定义log
     */
    final void log(String txt) {
        // Logs only when mIsLog is true, under a fixed tag.
        if (mIsLog) {
            Log.i("yao", txt);
        }
    }

    /**
     * Posted to mHandler so the adapter is changed there rather than on the loader's thread.
     * Example: ids [a,b,c] with pushed item b become [b,a,c]. An empty list with a pushed item
     * shows just that item. An empty list without one changes nothing.
     */
    private void putFirstData(final List<NewsItem> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() > 0) {
                    if (mIsExtraOnews) {
                        filtDuplicateNews(mExtraONews, list);
                        list.add(0, mExtraONews);
                    }
                    mAdapter.setNewsData(list);
                } else {
                    if (mIsExtraOnews) {
                        List<NewsItem> listTemp = new ArrayList<>();
                        listTemp.add(mExtraONews);
                        mAdapter.setNewsData(listTemp);
                    }
                }
                // Load-more is enabled only while resumed; if the data lands while paused,
                // onResume enables it instead.
                if (mIsCurrentShowing) {
                    mCanLoadMore = true;
                }
            }
        });

    }

    /**
     * 去除拉起的新闻在数据中的重复项
     */
    final void filtDuplicateNews(NewsItem main, List<NewsItem> newsItem) {
        // Removes only the first item whose non-empty id equals the pushed item's id. The break is
        // required because removing inside a for-each and then continuing would throw
        // ConcurrentModificationException.
        for (NewsItem item : newsItem) {
            if (!TextUtils.isEmpty(item.getItemId())) {
                if (item.getItemId().equals(main.getItemId())) {
                    newsItem.remove(item);
                    break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing mCanLoadMore stops onPageSelected from starting loads while hidden.
        mIsCurrentShowing = false;
        mCanLoadMore = false;
        mLastPauseTime = System.currentTimeMillis();
        if (mAdapter != null) {
            // After reportScenario receives adder, a positive count is reported with the source.
            // The reset makes the next pause start counting from zero.
            mAdapter.reportScenario(mScenario, adder);
            if (adder.getCount() > 0) {
                new ListActionReporter().setSource(mFrom).setCount(adder.getCount()).report();
            }
            adder.reset();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onews_lock_fragment, container, false);
        // initView must run before loadData because the load callbacks write into mAdapter.
        initView(view);
        loadData();
        return view;
    }

    /**
     * Checks the network off the main thread; mHasNetWork stays true until that check finishes.
     */
    private void initView(final View view) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                mHasNetWork = NetworkUtil.isNetworkAvailable(NewsSdk.INSTAMCE.getContext());
            }
        });
        mViewPager = (CmLockViewPager) view.findViewById(R.id.onews_lock_viewpager);
        // The anonymous adapter reads this fragment's fields for its decisions: network state for
        // canLoadMore, the source code for reporting and page type, and mIsLog for debug mode.
        mAdapter = new NewsLockPagerAdapter(view.getContext(), mViewPager) {
            @Override
            public boolean canLoadMore() {
                return mHasNetWork;
            }

            @Override
            public void onLoadMore() {
                // With pages present, it runs the normal paging check for the current item. With
                // none, it repeats the whole first load.
                if (mAdapter != null && mAdapter.hasMorePages()) {
                    processLoadMore(mViewPager.getCurrentItem());
                } else if (mAdapter != null && !mAdapter.hasMorePages()) {
                    loadData();
                }
            }

            @Override
            public boolean shouldReport() {
                return isFromLockScreen();
            }

            @Override
            public void onPageChanged() {
                if (!isFinishing()) {
                    // Opens the news list with source 67 when from the lock screen and 68
                    // otherwise, closes this activity, then reports action 7.
                    NewsActivity.start(getActivity(), 0, shouldReport() ? 67 : 68);
                    getActivity().finish();
                    new LockActionReport().setSource(mFrom).setAction(7).report();
                }
            }

            @Override
            public void onPageStart() {
                int current = mViewPager.getCurrentItem();
                // Moves back one page, animated, only when the pager is idle (state 0) and not
                // already on the first page.
                if (current > 0 && mCurrentScrollState == 0) {
                    mViewPager.setCurrentItem(--current, true);
                }
            }

            @Override
            public void onPageEnd() {
                int current = mViewPager.getCurrentItem();
                // Example: with 5 pages, current 3 moves to 4 while current 4 stays, and only when
                // the pager is idle.
                if (current < mAdapter.getCount() - 1
                        && mCurrentScrollState == 0) {
                    mViewPager.setCurrentItem(current + 1, true);
                }
            }

            @Override
            public int getPageType() {
                return mFrom;
            }

            @Override
            public boolean isDebug() {
                return mIsLog;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Keeps two pages on each side alive, so clearAd and reLoadAd usually touch several
        // children.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageTransformer(true, new LockPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is kept for resume and destroy only when the adapter has pages.
                // Load-more runs only while resumed with data and before the server has reported
                // no more.
                mAdapter.recordExposure(position);
                if (mAdapter.hasMorePages()) {
                    mLastPosition = position;
                }
                mAdapter.updatePagerLock(position);
                if (mCanLoadMore && mHasMoreNews) {
                    processLoadMore(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mCurrentScrollState = state;
            }
        });
        // Starts on index 1, which matches the default mLastPosition of 1.
        mViewPager.setCurrentItem(1, false);
        // 通过反射替换翻页滚动器
        try {
            // Replaces ViewPager's private mScroller field with a FixedDurationScroller. If
            // reflection fails, the exception is swallowed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller cScroller = new FixedDurationScroller(mViewPager.getContext(), new DecelerateInterpolator());
            mScroller.set(mViewPager, cScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 加载新闻
     */
    final void loadData() {
        // Runs a channel request (count 10) and a first-page news request together through one
        // callback. build() is called before the extras are set. A result goes to putLoadFirst; an
        // error goes to checkHasData, which may close the lock-screen activity.
        ChannelRequest channelRequest = new ChannelRequest(mScenario);
        channelRequest.setCount(10);
        NewsLoadRequest newsRequest = new NewsLoadRequest(mScenario);
        newsRequest.setFirstLoad(true);
        newsRequest.setPage(1);
        newsRequest.setLocale(AppConfigManager.getInstance(AppContext.getContext()).getLocaleCode());
        newsRequest.build();
        newsRequest.getExtra().setCategory("0x41");
        newsRequest.getExtra().setScenarioCode("0x40002");
        newsRequest.setNetworkRequired(true);
        new LoadCallback() {
            @Override
            protected void onLoaded(LoadRequest request, LoadResult result) {
                super.onLoaded(request, result);
                putLoadFirst(result);
            }

            @Override
            protected void onError(LoadError error) {
                super.onError(error);
                checkHasData();
            }
        }.execute(new LoadRequest[]{channelRequest, newsRequest});
    }

    /**
     * 向下加载更多
     */
    public void loadMore(final boolean nextPage) {
        // Only one load at a time: onStart sets mIsLoadingData and onLoaded clears it. The count
        // comes from remote config and falls back to LOAD_MORE_COUNT (6).
        if (!mIsLoadingData && !isFinishing()) {
            final int count = RemoteConfig.getInt(2,
                    "us_section_screen_lock", "screen_lock_remote_count", LOAD_MORE_COUNT);
            NewsLoadRequest request = new NewsLoadRequest(mScenario);
            request.setFirstLoad(true);
            request.setPage(1);
            request.setLoadMore(true);
            request.setCount(count);
            request.getExtra().setCategory("0x41");
            request.getExtra().setScenarioCode("0x40002");
            request.setNetworkRequired(true);
            new LoadCallback() {
                @Override
                protected void onStart() {
                    super.onStart();
                    mIsLoadingData = true;
                }

                @Override
                protected void onLoaded(LoadRequest request, LoadResult result) {
                    super.onLoaded(request, result);
                    mIsLoadingData = false;
                    // nextPage is passed through unchanged; setMoreData appends items only when it
                    // is false, which is what processLoadMore passes.
                    setMoreData(result, nextPage);
                }

            }.execute(new LoadRequest[]{request});
        }

    }


    public void setMoreData(LoadResult result, final boolean isNextPager) {
        if (!isFinishing()) {
            // The result is cast without a type check, so this path expects a remote result.
            final RemoteLoadResult remoteResult = (RemoteLoadResult) result;
            if (mAdapter != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final List<NewsItem> list = NewsListUtils.toNewsList(remoteResult.getData());
                        log("setMoreData\t" + list.size());
                        // Checks run in order: a network error, then the server's no-more flag,
                        // then an empty list, and only then items are appended. Setting
                        // mHasMoreNews false stops further loads from onPageSelected.
                        if (remoteResult.isNetworkError()) {
                            mHasNetWork = false;
                            mAdapter.onLoadResult(false);
                        } else if (remoteResult.isNoMore()) {
                            mHasMoreNews = false;
                            mAdapter.advancePage();
                        } else if (list.isEmpty()) {
                            checkHasData();
                        } else {
                            if (!isNextPager) {
                                mAdapter.appendNews(list);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * 检查数据是否还有
     */
    final void checkHasData() {
        // Closes the activity, after reporting action 5, only when the adapter has no pages and
        // the source is the lock screen. Other sources stay open with an empty pager.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && mAdapter != null) {
                    if (!mAdapter.hasMorePages()) {
                        if (getActivity() != null && isFromLockScreen()) {
                            new LockActionReport().setSource(mFrom).setAction(5).report();
                            getActivity().finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * 上报滑动方向，并在需要时往下加载更多新闻
     */
    final void processLoadMore(int position) {
        // Example: moving from 2 to 3 reports action 1, from 3 to 2 reports action 2, and the same
        // position reports nothing. The stored position is then updated and a load starts when the
        // adapter returns CHECK_LOAD_RIGHT for it.
        if (position > mLastMovePosition) {
            new LockActionReport().setSource(mFrom).setAction(1).report();
        } else if (position < mLastMovePosition) {
            new LockActionReport().setSource(mFrom).setAction(2).report();
        }
        mLastMovePosition = position;
        if (mAdapter.getNextPageState(position) == CHECK_LOAD_RIGHT) {
            log("processLoadMore\t" + position);
            loadMore(false);
        }
    }

    private void registNetworkListener() {
        // A single receiver handles both connectivity changes and the ad-click close request. It
        // is registered only when an activity is attached.
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addAction(CLICK_AD_ACTION);
        if (getActivity() != null) {
            getActivity().registerReceiver(mNetChangedReceiver, filter);
        }
    }

    /**
     * None of this fragment's lifecycle methods call this, so the hosting code must call it with
     * the same activity that registered the receiver.
     */
    public void unregistNetworkListener(Activity activity) {
        activity.unregisterReceiver(mNetChangedReceiver);
    }

    BroadcastReceiver mNetChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION.equalsIgnoreCase(intent.getAction())) {
                // The network state is rechecked on mHandler and passed to the adapter as true or
                // false, so pages can retry or show an offline state.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && mAdapter != null) {
                            if (NetworkUtil.isNetworkAvailable(NewsSdk.INSTAMCE.getContext())) {
                                mHasNetWork = true;
                                mAdapter.onLoadResult(true);
                            } else {
                                mHasNetWork = false;
                                mAdapter.onLoadResult(false);
                            }
                        }
                    }
                });
            } else if (intent != null && CLICK_AD_ACTION.equalsIgnoreCase(intent.getAction())) {
                // The ad-click broadcast closes the activity only for the lock-screen source (67).
                if (!isFinishing() && mFrom == 67) {
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Activity 为空或正在结束时返回 true
     */
    final boolean isFinishing() {
        // Most callbacks check this first because loads, posts and broadcasts can arrive after the
        // fragment is detached or its activity is closing.
        return getActivity() == null ? true : getActivity().isFinishing();
    }

    public static void sendFinishBroadcast() {
        Context ctx = AppContext.getContext();
        Intent intent = new Intent(CLICK_AD_ACTION);
        // Limiting the intent to this app's package means only its own receivers, such as
        // mNetChangedReceiver, get the close request.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }

}
