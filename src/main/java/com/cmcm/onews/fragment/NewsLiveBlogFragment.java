/*
 * Shows the live-blog news list for one news item: a first load fills it, an UP pull fetches newer
 * items, and the adapter's load-more step fetches older ones. Each load runs through a
 * LoadCallback subclass that sets isPullDown or isPullUp and passes its LoadResult to
 * putLoadFirst, putLoadDown or putLoadUp. Those methods convert the result to cards and post a
 * runnable on mLBHandler, which changes the adapter and the displayed child of mNewsCmView.
 * start_seq carries the paging point between loads, and while the list is non-empty a
 * MESSAGE_LOAD_NEW is scheduled one minute ahead. Every posted runnable and delayed message is
 * kept in a field or keyed by a code, so onDetach can cancel it.
 */
package com.cmcm.onews.fragment;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.LiveBlogListAdapter;
import com.cmcm.onews.ui.NewsLiveBlogActivity;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.LoadMoreItem;
import com.cmcm.onews.ui.widget.CmPullToFreshView;
import com.cmcm.onews.ui.widget.CmRecyclerView;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.ui.widget.FreshTopView;
import com.cmcm.onews.ui.widget.NrLoadingView;
import com.cmcm.onews.ui.widget.PullDirection;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.DensityUtil;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.service.DeleteNewsTask;
import com.cmcm.onews.event.EventCricketMatch;
import com.cmcm.onews.event.EventDeleteSingle;
import com.cmcm.onews.event.EventLive;
import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.report.InfocEvent;
import com.cmcm.onews.loader.FirstLoadRequest;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.sticky.NewsStickChecker;
import com.cmcm.onews.loader.PullLoadRequest;
import com.cmcm.onews.loader.RemoteLoadResult;

import java.util.List;

import news.aggregator.food.R;

public class NewsLiveBlogFragment extends NewsBaseListFragment {

    public static NewsLiveBlogFragment newInstance(ONewsScenario onews_scenario, NewsItem oNews, int oFrom) {
        NewsLiveBlogFragment mFragment = new NewsLiveBlogFragment();
        return setArgument(mFragment, onews_scenario, oNews, oFrom);
    }

    /**
     * Stores the scenario, the news item as ContentValues and the origin code under ":scenario",
     * ":news" and ":from". onCreate reads ":news" and ":from" back under the same keys, so the
     * keys must stay in step. oNews must not be null, because toContentValues is called on it.
     */
    public static NewsLiveBlogFragment setArgument(NewsLiveBlogFragment fragment, ONewsScenario onews_scenario, NewsItem oNews, int oFrom) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(":scenario", onews_scenario);
        bundle.putParcelable(":news", oNews.toContentValues());
        bundle.putInt(":from", oFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 60 * 1000 = 60000 ms, so sendLoadNewMessage schedules the next MESSAGE_LOAD_NEW one minute
     * ahead.
     */
    protected static final long TIME_LOAD_NEW_DELAY = 60 * 1000;
    /**
     * Duration in ms of the back-bar hide animation played in onPause.
     */
    private static final long BACK_TIME = 150;
    /**
     * 46 dp converted to pixels once, when the class loads, using the application context.
     * handleAnimation slides the back bar between translationY -BACK_Y and 0.
     */
    private static final int BACK_Y = DensityUtil.dpToPx(AppContext.getContext(), 46);
    /**
     * The two codes must stay distinct, because sendDelayMessage and removeDelayMessage cancel
     * pending messages by code. LoadFirstTimeoutRunnable also passes the literal 0, which must
     * match MESSAGE_LOAD_NEW.
     */
    private static final int MESSAGE_LOAD_NEW = 0;
    private static final int MESSAGE_HIDE_BACK = 1;

    CmViewAnimator mNewsCmView;
    CmRecyclerView mListRecyclerView;
    CmPullToFreshView mCmPullToFreshView;
    /**
     * Footer state shared with the adapter. LoadUpFinishRunnable turns loading off on failure or
     * at the end of the data, and onNetWorkChange turns it back on.
     */
    LoadMoreItem mLoadMoreItem;
    private ViewStub mResultErrorCode;
    private View mResultRoot;
    /**
     * Null until showDebugResultCode first inflates the debug stub. The copy listener is attached
     * only after that, so it never sees null.
     */
    TextView mResultText;
    /**
     * Set by LoadFirstTimeoutRunnable when the first load leaves the list empty.
     */
    ImageView mNotifyError;
    TextView mNotifyTextR2;
    private RelativeLayout mBack;

    // Children of mNewsCmView
    private static final int NEWS_LOADING = 0;
    /**
     * Indices passed to setDisplayedChild on mNewsCmView. LoadFirstTimeoutRunnable uses the
     * literal 1 for NEWS_NONET.
     */
    private static final int NEWS_NONET = 1;
    private static final int NEWS_LIST = 2;

    /**
     * Same object as mBaseAdapter, cast once in initRecyclerView so the live-blog list methods can
     * be called.
     */
    LiveBlogListAdapter mAdapter;
    /**
     * When true, LoadDownFinishRunnable clears it and does not finish the pull view. With new data
     * it slides the back bar in instead.
     */
    boolean mIsAutoRefresh;

    /**
     * Each field keeps the runnable last posted for its step, so onDetach can pass that exact
     * object to removeCallbacks. The init methods replace the field just before posting.
     */
    private Runnable mLoadFirstFinishRun;
    private Runnable mLoadFirstTTL_ExpiredRun;
    private Runnable mLoadDownRunnable;
    private Runnable mLoadUpRunnable;
    private Runnable mDelayShowTTL_ExpiredFirstRun;
    /**
     * Animator of the latest back-bar move, replaced on each handleAnimation call.
     */
    private ObjectAnimator translateY;
    /**
     * isPullDown is set by LoadFirstCallback and LoadDownCallback while a load runs. refresh,
     * pullLoadFirst, pullLoadDown and onClickRefresh skip starting another load while it is true.
     * volatile makes each write visible to every thread that reads the flag.
     */
    volatile boolean isPullDown = false;
    volatile boolean isPullUp = false;
    /**
     * Set by onPause after it cancels MESSAGE_LOAD_NEW, so onResume schedules that message again
     * exactly once. It is false before the first pause.
     */
    private boolean mIsNeedLoadNew;
    /**
     * Seq of the last news item in the latest non-empty first-load or pull-up result, sent by
     * pullLoadUp as its start point. It stays Integer.MIN_VALUE until such a result arrives.
     */
    private int start_seq = Integer.MIN_VALUE;
    /**
     * Page size for first-load and pull-up requests. pullLoadDown asks for the literal 20.
     */
    private static final int CACHE_LIMIT = 20;

    private LinearLayoutManager mLinearLayoutManager;
    private RelativeLayout mRefresh;
    private NrLoadingView mRefreshMareria;
    private LinearLayout mRefreshNotify;

    boolean mIsVideoTab = false;

    int startBack = 0;
    private static final int BACK_MAX = 2;
    /**
     * True after hideBack and false after showBack. Each of those methods acts only from the
     * opposite state, so a repeated call does not restart the animation. The flag starts false, so
     * the hideBack(0) in onCreateView runs and sets it.
     */
    private boolean isShow = false;
    /**
     * Removed from mLBHandler in onDetach along with the other runnables.
     */
    private Runnable hideBack = new HideBackRunnable(this);

    /**
     * Reads the news item and origin code back from the arguments that setArgument stored. If
     * there are no arguments, both keep their current values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            mONews = NewsItem.fromContentValues((ContentValues) bundle.getParcelable(":news"));
            mFrom = bundle.getInt(":from");
        }

    }

    /**
     * Finds and wires the views, then hides the back bar with zero duration and starts the first
     * load. initRecyclerView must run before firstLoadData, because canLoadData needs
     * mBaseAdapter. The list child is shown first, and pullLoadFirst switches to the loading child
     * only if a load actually starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onews__fragment_liveblog_list, container, false);
        mNewsCmView = (CmViewAnimator) view.findViewById(R.id.news);
        mBack = (RelativeLayout) view.findViewById(R.id.news_list_back);
        mBack.setOnClickListener(new BackClickListener(this));
        mRefreshNotify = (LinearLayout) view.findViewById(R.id.news_refresh_notify);
        mRefreshMareria = (NrLoadingView) view.findViewById(R.id.news_refresh_progress);
        mRefresh = (RelativeLayout) view.findViewById(R.id.news_button_refresh);
        mRefresh.setOnClickListener(new RefreshClickListener(this));
        mNotifyTextR2 = (TextView) view.findViewById(R.id.onews__list_empty_r2);
        mNotifyError = (ImageView) view.findViewById(R.id.onews_list_error);
        mResultErrorCode = (ViewStub) view.findViewById(R.id.news__list_result_errorcode);
        mCmPullToFreshView = (CmPullToFreshView) view.findViewById(R.id.pull_to);
        mListRecyclerView = (CmRecyclerView) view.findViewById(R.id.recycler_view);
        initRecyclerView();

        mNewsCmView.setDisplayedChild(NEWS_LIST);
        hideBack(0);
        initNotify(view);
        firstLoadData();
        return view;
    }

    /**
     * Sets up a vertical list (orientation 1 is vertical). RefreshTriggerListener forwards the
     * recycler's refresh to the pull view, and PullDownListener turns an UP pull into
     * pullLoadDown. Network availability is read once here for the adapter;
     * onHandleEvent_EventNetworkChanged updates it later. The LoadMoreItem is attached after the
     * adapter exists, and LoadUpFinishRunnable and onNetWorkChange change that same object.
     */
    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setItemPrefetchEnabled(true);
        mLinearLayoutManager.setOrientation(1);
        mListRecyclerView.setLayoutManager(mLinearLayoutManager);
        mListRecyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        mListRecyclerView.setRefreshListener(new RefreshTriggerListener(this));
        mListRecyclerView.addOnScrollListener(new LiveBlogScrollListener(this));

        mCmPullToFreshView.setOnPullListener(new PullDownListener(this));
        hasNetWork = NetworkUtil.isNetworkAvailable(AppContext.getContext());
        mBaseAdapter = new LiveBlogAdapter(this, getContext(), true, hasNetWork);
        mAdapter = (LiveBlogListAdapter) mBaseAdapter;
        mListRecyclerView.setAdapter(mAdapter);

        FreshTopView mFreshTopView = new FreshTopView(getContext());
        mCmPullToFreshView.setTopView(mFreshTopView);
        mLoadMoreItem = new LoadMoreItem(null, null);
        mAdapter.setLoadMoreItem(mLoadMoreItem);
    }

    /**
     * Calls handleAnimation directly, with zero duration, so the bar moves up at once while isShow
     * stays as it was. If onPause cancelled the one-minute message, it is scheduled again here;
     * sendLoadNewMessage still skips this when the list is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != adder) {
            adder.resume();
        }
        handleAnimation(false, 0);
        if (null != mAdapter) {
            mAdapter.resume();
        }
        if (mIsNeedLoadNew) {
            mIsNeedLoadNew = false;
            sendLoadNewMessage();
        }
    }

    /**
     * Hides the back bar over BACK_TIME ms, pauses the adapter and cancels the pending load-new
     * message. It then sets mIsNeedLoadNew so that onResume restores the message.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != mBack) {
            hideBack(BACK_TIME);
        }
        if (null != mAdapter) {
            mAdapter.pause();
        }
        removeDelayMessage(MESSAGE_LOAD_NEW);
        mIsNeedLoadNew = true;
    }

    /**
     * Clears both load flags, so a view created later is not blocked by a flag left from the old
     * one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPullDown = false;
        isPullUp = false;
    }

    /**
     * Starts the first load only when canLoadData allows it. Setting mIsInitialize makes
     * canLoadData false afterwards, so later calls such as onLanguageChange do nothing while that
     * flag stays true.
     */
    private void firstLoadData() {
        if (canLoadData()) {
            mAdapter.reset();
            mIsInitialize = true;
            pullLoadFirst();
        }
    }

    @Override
    public boolean canLoadData() {
        return (_isVisible() && !mIsInitialize && mBaseAdapter != null && getUserVisibleHint());
    }

    @Override
    public boolean _isVisible() {
        return (isAdded() && !isHidden());
    }

    /**
     * Action of the refresh button. It hides the notice, greys the button, shows the spinner and
     * reloads, and it is ignored while isPullDown is set. refreshFinish restores the button's
     * look.
     */
    final void refresh() {
        if (!isPullDown) {
            mRefreshNotify.setVisibility(View.INVISIBLE);
            mRefresh.setBackgroundResource(R.drawable.onews__sdk_bt_shape_bg_gray);
            mRefreshMareria.setVisibility(View.VISIBLE);
            loadFirst();
        }
    }

    final void refreshFinish() {
        mRefreshNotify.setVisibility(View.VISIBLE);
        mRefresh.setBackgroundResource(R.drawable.onews__sdk_bt_shape_bg);
        mRefreshMareria.setVisibility(View.GONE);
    }

    /**
     * start_seq and the card list are computed before the view check. If mAdapter or mNewsCmView
     * is missing, the result is dropped without being posted, and a finishing fragment ignores it
     * entirely.
     */
    public void putLoadFirst(LoadResult mLoadResult) {
        if (!isFinish()) {
            start_seq(mLoadResult);
            List<CardData> mList = CardType.toCardList(mLoadResult);

            if (null == mAdapter || null == mNewsCmView) {
                return;
            }
            initLoadFirstFinishRun(mLoadResult, mList);
            mLBHandler.post(mLoadFirstFinishRun);
        }
    }

    private void initLoadFirstFinishRun(LoadResult mLoadResult, List<CardData> mList) {
        mLoadFirstFinishRun = new LoadFirstFinishRunnable(this, mLoadResult, mList);
    }

    /**
     * Returns null when the result or its response header is missing; setUpack then treats that as
     * empty and does nothing.
     */
    final String getUpack(LoadResult mLoadResult) {
        if (mLoadResult != null && mLoadResult.getResponseHeader() != null) {
            return mLoadResult.getResponseHeader().getUpack();
        }
        return null;
    }

    /**
     * Passes the upack on only when it is non-empty, the fragment is not finishing and the host is
     * a NewsLiveBlogActivity. Otherwise the call is a no-op.
     */
    final void setUpack(String upack) {
        if (!TextUtils.isEmpty(upack) && !isFinish() && getActivity() != null && getActivity() instanceof NewsLiveBlogActivity) {
            ((NewsLiveBlogActivity) getActivity()).setUpack(upack);
        }
    }

    /**
     * Posts LoadFirstDelayedRunnable after delayMillis; LoadFirstFinishRunnable passes 1000 for
     * remote results. The runnable is stored so onDetach can remove it.
     */
    final void delayShowTTL_ExpiredFirst(final LoadResult mLoadResult, final List<CardData> mList, long delayMillis) {
        initDelayShowTTL_ExpiredFirstRun(mLoadResult, mList);
        mLBHandler.postDelayed(mDelayShowTTL_ExpiredFirstRun, delayMillis);
    }

    private void initDelayShowTTL_ExpiredFirstRun(final LoadResult mLoadResult, final List<CardData> mList) {
        mDelayShowTTL_ExpiredFirstRun = new LoadFirstDelayedRunnable(this, mList, mLoadResult);
    }

    /**
     * Does nothing while mAdapter.getItemCount() is not positive, leaving the loading or error child
     * displayed.
     */
    final void showNewsList() {
        if (mAdapter.getItemCount() <= 0) {
            return;
        }
        // Restores the refresh button, then switches to the list child only if that child is not
        // already displayed.
        refreshFinish();
        if (NEWS_LIST != mNewsCmView.getDisplayedChild()) {
            mNewsCmView.setDisplayedChild(NEWS_LIST);
        }
    }


    /**
     * Unlike putLoadDown, this updates start_seq, so the next pull-up continues after the last
     * item received. The cast assumes the result is a RemoteLoadResult.
     */
    public void putLoadUp(LoadResult mLoadResult) {
        if (!isFinish()) {
            start_seq(mLoadResult);
            final RemoteLoadResult remoteResult = (RemoteLoadResult) mLoadResult;
            // Keeps the footer visible for about 300 ms overall. A request that took 120 ms gives
            // delayTime 0, so the runnable is posted after 300 ms. One that took 500 ms gives
            // delayTime 300, so it is posted at once.
            long delayTime = remoteResult.getCostTime() > 300 ? 300 : 0;
            List<CardData> mList = CardType.toCardList(mLoadResult);
            if (null == mAdapter) {
                return;
            }
            initLoadUpRunnable(remoteResult, mList);
            mLBHandler.postDelayed(mLoadUpRunnable, 300 - delayTime);
        }
    }

    private void initLoadUpRunnable(RemoteLoadResult remoteResult, List<CardData> mList) {
        mLoadUpRunnable = new LoadUpFinishRunnable(this, remoteResult, mList);
    }

    /**
     * Takes getSeq of the last item in the result's news list, cast to NewsItem. A null, empty or
     * missing list leaves the previous value in place.
     */
    private void start_seq(LoadResult mLoadResult) {
        if (mLoadResult != null && mLoadResult.getNewsList() != null && !mLoadResult.getNewsList().isEmpty()) {
            start_seq = ((NewsItem) mLoadResult.getNewsList().get(mLoadResult.getNewsList().size() - 1)).getSeq();
        }
    }

    /**
     * Leaves start_seq unchanged, because newer items are prepended at the top while paging
     * continues from the bottom. If mAdapter or mCmPullToFreshView is gone, the result is dropped.
     */
    public void putLoadDown(LoadResult mLoadResult) {
        if (!isFinish()) {
            final RemoteLoadResult remoteResult = (RemoteLoadResult) mLoadResult;
            List<CardData> mList = CardType.toCardList(mLoadResult);

            if (null == mAdapter || null == mCmPullToFreshView) {
                return;
            }
            initLoadDownRunnable(remoteResult, mList);
            mLBHandler.post(mLoadDownRunnable);
        }
    }

    private void initLoadDownRunnable(RemoteLoadResult remoteResult, List<CardData> mList) {
        mLoadDownRunnable = new LoadDownFinishRunnable(this, remoteResult, mList);
    }

    /**
     * Schedules only when mAdapter.getItemCount() is positive. sendDelayMessage replaces any pending
     * MESSAGE_LOAD_NEW.
     */
    final void sendLoadNewMessage() {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }
        sendDelayMessage(MESSAGE_LOAD_NEW, TIME_LOAD_NEW_DELAY);
    }

    /**
     * Posts LoadFirstTimeoutRunnable 300 ms later. The runnable is created once and reused, so
     * onDetach removes the same instance.
     */
    final void loadFirstFinish() {
        if (null == mAdapter) {
            return;
        }
        initLoadFirstRunnable();
        mLBHandler.postDelayed(mLoadFirstTTL_ExpiredRun, 300);
    }

    private void initLoadFirstRunnable() {
        if (null == mLoadFirstTTL_ExpiredRun) {
            mLoadFirstTTL_ExpiredRun = new LoadFirstTimeoutRunnable(this);
        }
    }

    /**
     * Cancels every runnable and message this class may have left on mLBHandler, so none of them
     * runs against a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        removeRunnable(mLoadFirstTTL_ExpiredRun);
        removeRunnable(mLoadDownRunnable);
        removeRunnable(mLoadUpRunnable);
        removeRunnable(mLoadFirstFinishRun);
        removeRunnable(mDelayShowTTL_ExpiredFirstRun);
        removeRunnable(hideBack);
        removeDelayMessage(MESSAGE_LOAD_NEW);
        removeDelayMessage(MESSAGE_HIDE_BACK);
    }

    /**
     * Shows the loading child only when a load will actually start.
     */
    private void pullLoadFirst() {
        if (!isPullDown) {
            mNewsCmView.setDisplayedChild(NEWS_LOADING);
            loadFirst();
        }
    }

    /**
     * Cancels the pending load-new message, then loads with two requests for the same content id
     * and CACHE_LIMIT: a FirstLoadRequest and a remote PullLoadRequest marked as a first load.
     * LoadFirstCallback sends each result to putLoadFirst, and LoadFirstFinishRunnable then
     * handles it by type, CacheLoadResult or RemoteLoadResult.
     */
    private void loadFirst() {
        removeDelayMessage(MESSAGE_LOAD_NEW);
        LoadRequest mLoadRequest1 = new FirstLoadRequest(mScenario)
                .setCount(CACHE_LIMIT)
                .setContentId(mONews.getContentId());
        LoadRequest mLoadRequest2 = new PullLoadRequest(mScenario)
                .setCount(CACHE_LIMIT)
                .setContentId(mONews.getContentId())
                .setFromRemote(true)
                .asFirstLoad();
        new LoadFirstCallback(this).load(new LoadRequest[]{mLoadRequest1, mLoadRequest2});
    }

    /**
     * Acts only when the list child is displayed and mAdapter.getItemCount() is positive.
     */
    public void onClickRefresh() {
        if (mAdapter == null || mAdapter.getItemCount() <= 0
                || mListRecyclerView == null || mCmPullToFreshView == null
                || mNewsCmView == null || NEWS_LIST != mNewsCmView.getDisplayedChild()) {
            return;
        }
        // Scrolls to the top and starts an UP pull unless a pull-down load is running. The back
        // bar is hidden with zero duration in both cases.
        mListRecyclerView.scrollToPosition(0);
        if (!isPullDown) {
            mCmPullToFreshView.startPull(PullDirection.UP);
        }
        hideBack(0);
    }

    /**
     * infoc_refresh is counted and the load-new message is cancelled before the isPullDown check.
     * When a load does start, LoadDownFinishRunnable schedules the message again at its end.
     */
    public void pullLoadDown() {
        infoc_refresh++;
        removeDelayMessage(MESSAGE_LOAD_NEW);
        if (!isPullDown) {
            LoadRequest mLoadRequest = new PullLoadRequest(mScenario)
                    .setContentId(mONews.getContentId())
                    .setCount(20)
                    .setFromRemote(true)
                    .asPullDown();
            new LoadDownCallback(this).load(new LoadRequest[]{mLoadRequest});
        }
    }

    /**
     * Asks for CACHE_LIMIT older items starting at start_seq. infoc_upload is counted on every
     * call.
     */
    final void pullLoadUp() {
        infoc_upload++;
        LoadRequest mLoadRequest = new PullLoadRequest(mScenario)
                .setContentId(mONews.getContentId())
                .setCount(CACHE_LIMIT)
                .setStartSeq(start_seq)
                .setFromRemote(true)
                .asPullUp();
        new LoadUpCallback(this).load(new LoadRequest[]{mLoadRequest});
    }

    /**
     * Slides the bar down into place over delayMillis ms and resets startBack. It does nothing if
     * the bar is already shown.
     */
    final void showBack(final long delayMillis) {
        if (isShow) {
            isShow = false;
            startBack = 0;
            handleAnimation(true, delayMillis);
        }
    }

    final void hideBack(final long delayMillis) {
        if (!isShow) {
            isShow = true;
            startBack = 0;
            handleAnimation(false, delayMillis);
        }
    }

    /**
     * A true flag animates translationY from -BACK_Y to 0; false animates it from 0 to -BACK_Y.
     * delayMillis is the animation duration, not a start delay, so 0 moves the bar at once.
     * Nothing happens before onCreateView has found mBack.
     */
    private void handleAnimation(final boolean flag, final long delayMillis) {
        if (mBack != null) {
            if (flag) {
                translateY = ObjectAnimator.ofFloat(mBack, "translationY", -BACK_Y, 0);
            } else {
                translateY = ObjectAnimator.ofFloat(mBack, "translationY", 0, -BACK_Y);
            }
            translateY.setDuration(delayMillis);
            translateY.start();
        }

    }

    /**
     * Sends MESSAGE_HIDE_BACK after 3000 ms, replacing any pending one.
     */
    final void hideBackDelay() {
        sendDelayMessage(MESSAGE_HIDE_BACK, 3000);
    }

    /**
     * Calls firstLoadData again, which reloads only while canLoadData is true, which needs
     * mIsInitialize to be false.
     */
    @Override
    public void onLanguageChange() {
        super.onLanguageChange();
        firstLoadData();
    }

    private void infocact() {
        InfocEvent mEvent = new InfocEvent();
        mEvent.setCategory(mScenario.getCategory());
        mEvent.setAction(2);
        mEvent.report();
    }

    /**
     * Acts only in debug mode when the result has an error. It inflates the stub once, then builds
     * three labelled sections: request URL, exception message and response text. Only the first
     * 100 characters are shown; a 250-character report, for example, shows characters 0 to 99.
     * Tapping the text copies what is shown.
     */
    final void showDebugResultCode(LoadResult mLoadResult) {
        if (DebugConfig.getInstance().isDebug() && mLoadResult.getError() != null) {
            if (null == mResultRoot) {
                mResultRoot = mResultErrorCode.inflate();
                mResultText = (TextView) mResultRoot.findViewById(R.id.error_code);
            }

            StringBuilder builder = new StringBuilder();
            builder.append("请求链接 ： ").append("\n").append(mLoadResult.getRequestUrl()).append("\n").append("\n");
            builder.append("请求异常 ：").append("\n").append(mLoadResult.getError().getExceptionMessage()).append("\n").append("\n");
            builder.append("服务端返回结果　：").append("\n").append(mLoadResult.getError().getResponseText());

            mResultText.setText(builder.subSequence(0, builder.length() > 100 ? 100 : builder.length()));
            mResultText.setOnClickListener(new CopyResultClickListener(this));
        }
    }

    @Override
    protected void onHandleEvent_EventLive(EventLive event) {
        super.onHandleEvent_EventLive(event);
        if (event == null || event.getData() == null || mAdapter == null) {
            return;
        }
        // Applies live updates only for scenario categories 29 and 32.
        if (29 == mScenario.getCategory()
                || 32 == mScenario.getCategory()) {
            mAdapter.updateLive(event.getData());
        }
    }

    @Override
    protected void onHandleEvent_EventCheckCricketMatch(EventCricketMatch event) {
        super.onHandleEvent_EventCheckCricketMatch(event);
        if (mAdapter != null) {
            mAdapter.checkCricketMatch();
        }
    }

    /**
     * The alpha keyframes 1, 1, 1, 1, 0 are spaced evenly, so the bottom toast stays opaque for
     * three quarters of the animation and fades out in the last quarter.
     */
    private void initNotify(View viewContainer) {
        mToastBottom = (RelativeLayout) viewContainer.findViewById(R.id.news_toast_bottom);
        mToastBottomText = (TextView) viewContainer.findViewById(R.id.news_bottom_toast_text);
        mToastBottomAnimator = ObjectAnimator.ofFloat(mToastBottom, "alpha", 1f, 1f, 1f, 1f, 0f);
    }

    @Override
    protected void onHandleEvent_EventDeleteSingle(EventDeleteSingle event) {
        super.onHandleEvent_EventDeleteSingle(event);
        // Acts only on deletions whose scenario category matches this fragment's scenario.
        if (event == null || event.getNews() == null || event.getScenario() == null) {
            return;
        }
        if (mScenario != null && mScenario.getCategory() == event.getScenario().getCategory()) {
            // The position is read before removeNews, because removal shifts the adapter positions
            // that notifyItemRemoved needs. The stored copy is then deleted with a BackgroundTask.
            int pos = mBaseAdapter.getNewsPosition(event.getNews(), event.getScenario());
            mAdapter.removeNews(event.getNews(), event.getScenario());
            mAdapter.notifyItemRemoved(pos);
            BackgroundTask.execute(new DeleteNewsTask(event.getNews(), event.getScenario(), event.getNews().getNewsType()));
        }
    }

    @Override
    protected void onHandleEvent_EventNetworkChanged(EventNetworkChanged event) {
        super.onHandleEvent_EventNetworkChanged(event);

        // Reads hasNetWork after super has run and passes it to the adapter and to
        // onNetWorkChange.
        if (mAdapter != null) {
            mAdapter.setHasNetWork(hasNetWork);
        }

        onNetWorkChange(hasNetWork);
    }

    /**
     * Re-enables the load-more footer only when connected. Losing the network leaves the footer's
     * state unchanged.
     */
    private void onNetWorkChange(boolean hasNetWork2) {
        if (hasNetWork2) {
            mLoadMoreItem.setLoadable(true);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes any pending message with the same code before sending, so at most one message per
     * code from this method is pending. Calling it again restarts the delay.
     */
    final void sendDelayMessage(int what, long delayMillis) {
        Message message = Message.obtain();
        message.what = what;
        if (null != mLBHandler) {
            mLBHandler.removeMessages(what);
            mLBHandler.sendMessageDelayed(message, delayMillis);
        }
    }

    private void removeDelayMessage(int what) {
        if (null != mLBHandler) {
            mLBHandler.removeMessages(what);
        }
    }

    /**
     * Ignores a null runnable, because the stored fields stay null until their step first runs.
     */
    private void removeRunnable(Runnable runnable) {
        if (null != mLBHandler && null != runnable) {
            mLBHandler.removeCallbacks(runnable);
        }
    }

    private static final int BACK_COUNT = 20;

    /**
     * Counts the cards whose news NewsStickChecker reports as stuck and subtracts them from the
     * total. Five cards with one stuck item give 4, and an empty list gives 0.
     */
    final int getNewsSizeWithoutStick(final List<CardData> cardData) {
        int size = cardData.size();
        for (CardData itemData : cardData) {
            if (NewsStickChecker.isStick(itemData.getNews())) {
                size--;
            }
        }
        return size;
    }

    /**
     * Created by the field initializer at construction, before any lifecycle method. That lets
     * every method above post to it, with this fragment passed in.
     */
    private LiveBlogHandler mLBHandler = new LiveBlogHandler(this);
}
