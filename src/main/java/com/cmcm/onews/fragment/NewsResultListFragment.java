/*
 * Shows the news results for a search keyword in a recycler list and handles loading more results
 * at the bottom. The keyword comes from the fragment arguments, and the first search runs once the
 * view is built. That search runs firstLoadData, then pullLoadFirst and loadFirst, which sends a
 * network-only request; putLoadFirst then passes the result through several handler posts to
 * showLoadRemoteData and loadFirstFinish, which pick the loading, no-network, list or no-data
 * screen. When the adapter asks for more rows, pullLoadUp requests the next page from the
 * start_seq cursor and putLoadUp appends it. The volatile flags isPullDown and isPullUp stop a
 * second first-load or load-more request while one is already running.
 */
package com.cmcm.onews.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.configmanger.AppConfigManager;
import com.cmcm.onews.event.DataChangedEvent;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.PraiseDownEvent;
import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadError;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.loader.NewsLoadRequest;
import com.cmcm.onews.loader.RemoteLoadResult;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ActiveReport;
import com.cmcm.onews.report.InfocEvent;
import com.cmcm.onews.report.SearchReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.ui.NewsListAdapter;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.ChannelItem;
import com.cmcm.onews.ui.card.LoadMoreItem;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.video.cm.VideoPlayController;
import com.cmcm.onews.ui.video.cm.VideoPlayerManager;
import com.cmcm.onews.ui.widget.CmRecyclerView;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.ui.widget.DividerItemDecoration;
import com.cmcm.onews.ui.widget.NrLoadingView;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.NetworkUtil;

import java.util.List;

import news.aggregator.food.R;

/**
 * Search-result list fragment built on NewsBaseListFragment; it uses base fields such as
 * mScenario, mKeywords, mHandler and mBaseAdapter.
 */
public class NewsResultListFragment extends NewsBaseListFragment {
	
	//读取缓存的个数
	private static final int CACHE_LIMIT = 20;
	
	//加载中
	private static final int NEWS_LOADING = 0;
	//无网络
	private static final int NEWS_NONET = 1;
	//默认新闻预览
	private static final int NEWS_LIST = 2;
	/**
	 * The four screen constants are child indexes passed to mNews.setDisplayedChild, so each value
	 * selects an animator child by its position.
	 */
	private static final int NEWS_NODATA = 3;
	
	/**
	 * Inflated from mResultErrorCode the first time debug output is shown; the null check keeps
	 * the ViewStub from being inflated a second time.
	 */
	private View mResultRoot;
	
	private ViewStub mResultErrorCode;

	/**
	 * Switches between the loading, no-network, list and no-data screens using the index constants
	 * above.
	 */
	CmViewAnimator mNews;
	boolean isFirst;
	
	/**
	 * Keyword waiting to be searched: it comes from the arguments, or is stored by firstSearch
	 * when the fragment is not ready yet.
	 */
	private String mFirstKeyWord;
	
	//滑动
	volatile boolean isPullDown = false;
	/**
	 * Set in the load-more onStart and cleared in its onResult and in onDestroyView; while it is
	 * true, pullLoadUp sends no request.
	 */
	volatile boolean isPullUp = false;
	WrapContentLinearLayoutManager mLinearLayoutManager;
	NewsListAdapter mAdapter;
	CmRecyclerView mCmRecyclerView;
	
	private RelativeLayout mRefresh;
	//新闻刷新
	private NrLoadingView mRefreshMareria;
	//刷新通知
	private LinearLayout mRefreshNotify;
	
	/**
	 * Footer row of the list; setHasMore and setLoading control whether it shows a spinner or the
	 * end of the list.
	 */
	LoadMoreItem mLoadMoreItem;
	
	//无网络
	ImageView mNotifyError;
	TextView mNotifyTextR2;
	/**
	 * Load-more cursor: the seq of the last NewsItem in the latest result that had items. It stays
	 * at Integer.MIN_VALUE until such a result arrives.
	 */
	private int start_seq = Integer.MIN_VALUE;
	
	TextView mResultText;

	/**
	 * onCreate reads the keyword back under the same key, ":key_search_keyword".
	 */
	public static NewsResultListFragment newInstance(ONewsScenario s, String key) {
		NewsResultListFragment f = new NewsResultListFragment();
		Bundle args = new Bundle();
		args.putParcelable(":scenario", s);
		args.putString(":key_search_keyword", key);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing or empty keyword leaves mFirstKeyWord null, so search() starts nothing.
		if (args != null) {
			if (args.containsKey(":key_search_keyword")) {
				String channelId = args.getString(":key_search_keyword");
				if (!TextUtils.isEmpty(channelId)) {
					this.mFirstKeyWord = channelId;
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.onews__fragment_news_result_list, container, false);
		// initView must run before search(), because firstSearch only loads after initView sets
		// mIsInitialize; otherwise it only stores the keyword.
		initView(view);
		search();
		return view;
	}
	
	/**
	 * Makes search() run the argument keyword once, even if onCreateView runs again for the same
	 * instance.
	 */
	private boolean isLoadFirstKeyWord = false;
	private void search(){
		if (!isLoadFirstKeyWord && !TextUtils.isEmpty(this.mFirstKeyWord)) {
			isLoadFirstKeyWord = true;
			firstSearch(this.mFirstKeyWord);
		}
	}
	
	private void initView(View v){
		mRefreshNotify = (LinearLayout) v.findViewById(R.id.news_refresh_notify);
		mRefreshMareria = (NrLoadingView) v.findViewById(R.id.news_refresh_progress);
		mRefresh = (RelativeLayout) v.findViewById(R.id.news_button_refresh);
		mRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		mNotifyTextR2 = (TextView) v.findViewById(R.id.onews__list_empty_r2);
		mNotifyError = (ImageView) v.findViewById(R.id.onews_list_error);
		mResultErrorCode = (ViewStub) v.findViewById(R.id.news__list_result_errorcode);
		mNews = (CmViewAnimator) v.findViewById(R.id.news);
		mCmRecyclerView = (CmRecyclerView) v.findViewById(R.id.recycler_view);
		mLinearLayoutManager = new WrapContentLinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false);
		mLinearLayoutManager.setItemPrefetchEnabled(true);
		mLinearLayoutManager.setInitialPrefetchItemCount(1);
		mCmRecyclerView.setLayoutManager(mLinearLayoutManager);
		mCmRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.news_list_divider));
		mCmRecyclerView.addOnScrollListener(new ResultListScrollListener(this));
		//设置adapter
		setRecyclerViewAdapter();
		// Marks the fragment visible, which reports activity and shows the adapter, and makes
		// getUserVisibleHint true so canLoadData can pass.
		setUserVisibleHint(true);
		initNotify(v);
		//设置初始化完成标志位
		mIsInitialize = true;
	}
	
	private void initNotify(View v){
		//init notify
		mToastBottom = (RelativeLayout) v.findViewById(R.id.news_toast_bottom);
		mToastBottomText = (TextView) v.findViewById(R.id.news_bottom_toast_text);
		// With five evenly spaced values, alpha stays at 1 for the first three quarters and fades
		// to 0 in the last quarter; at the 2000 ms that showToast sets, the fade runs from 1500 to
		// 2000 ms.
		mToastBottomAnimator = ObjectAnimator.ofFloat(mToastBottom, "alpha", 1f, 1f, 1f, 1f, 0f);
	}
	
	private void setRecyclerViewAdapter(){
		// Network availability is sampled once, when the adapter is created.
		hasNetWork = NetworkUtil.isNetworkAvailable(AppContext.getContext());
		mBaseAdapter = new NewsListAdapter(getContext(), true, hasNetWork, hasWifiNetWork, false, getConsole()) {

			@Override
			public ONewsScenario getScenario() {
				return mScenario;
			}

			@Override
			protected void onLoadMore() {
				//底部加载更多
				pullLoadUp();
			}

			@Override
			protected LinearLayoutManager getLayoutManager() {
				return mLinearLayoutManager;
			}

			@Override
			protected boolean isFragmentVisible() {
				return _isVisible() ;
			}
			
			@Override
			protected boolean isScrollIdle() {
				// Scroll state 0 is RecyclerView's idle state; a missing recycler view also counts
				// as idle.
				return null == mCmRecyclerView || mCmRecyclerView.getScrollState() == 0;
			}
			
			protected boolean shouldPreload() {
				return false;
			}

			@Override
			protected Fragment getFragment() {
				return NewsResultListFragment.this;
			}

			
		};
		mAdapter = (NewsListAdapter) mBaseAdapter;
		mCmRecyclerView.setAdapter(mAdapter);
		// The footer item is attached to the adapter before the list screen is shown.
		mLoadMoreItem = new LoadMoreItem(null, null);
		mAdapter.setLoadMoreItem(mLoadMoreItem);
		mNews.setDisplayedChild(NEWS_LIST);
	}
	
	/**
	 * 加载更多数据
	 */
	final void pullLoadUp() {
		// The counter goes up on every call, even when a load is already running and no request is
		// sent.
		infoc_upload++;
		if (!isPullUp) {
			NewsLoadRequest request = new NewsLoadRequest(mScenario);
			//添加游标
			request.setCursor(true, start_seq, CACHE_LIMIT);
			request.setUseCache(false);
			request.setLoadStrategy(1);
			request.setKeyword(mKeywords);
			new LoadCallback() {
				@Override
				protected void onStart() {
					super.onStart();
					isPullUp = true;
				}

				@Override
				protected void onResult(LoadRequest r, LoadResult o) {
					
					super.onResult(r, o);
					isPullUp = false;
					//处理加载更多逻辑
					putLoadUp(o);
				}
			}.execute(new LoadRequest[]{request.build()});
		}
	}

	/**
	 * Runs from the load-more callback. It moves the cursor forward, builds the cards, and then
	 * changes the list on the handler.
	 */
	public void putLoadUp(final LoadResult o){
		if(isFinish()){
			return;
		}
		start_seq(o);
		final RemoteLoadResult remoteResult = (RemoteLoadResult) o;
		
		// Makes the result appear no sooner than 300 after the request: an elapsed time of 120
		// gives a postDelayed of 300 ms, and an elapsed time of 450 gives 0.
		long delay = o.getElapsedTime() > 300 ? 300 : 0;
		final List<CardData> data = CardType.buildCards(o, true , mKeywords);
		if (null != mAdapter) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					SdkLog.debug("ONewsLoadResult_LOAD_REMOTE LoadUp --> " + o.getDescription());
					//没数据
					if (remoteResult.isEmpty()) {
						mLoadMoreItem.setLoading(false);
						mAdapter.notifyDataSetChanged();
						toastLoadMore(-1);
					} else if (remoteResult.isEnd()) {
						mLoadMoreItem.setHasMore(false);
						mLoadMoreItem.setLoading(false);
						mAdapter.notifyDataSetChanged();
						toastLoadMore(0);
					} else {
						mAdapter.appendData(data);
					}
				}
			}, 300 - delay);
		}
	}
	/**
	 * Scrolls to the top by the largest possible upward offset, turns the footer back on, and
	 * reloads. If the fragment is not attached or not initialized, it only stores the keyword in
	 * mFirstKeyWord.
	 */
	public void firstSearch(String keywords) {
		if (isAdded() && mIsInitialize) {
			mKeywords = keywords;
			mCmRecyclerView.scrollBy(0, -2147483647);
			mLoadMoreItem.setHasMore(true);
			mLoadMoreItem.setLoading(true);
			firstLoadData(mKeywords);
		}else{
			this.mFirstKeyWord = keywords;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (null != mAdapter) {
			mAdapter.onHide();
		}
		onPauseGifPlayer();
	}
	//暂停播放gif动画
	private void onPauseGifPlayer() {
		VideoPlayerManager.getInstance().pauseGif();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			infocact();
			if (mAdapter != null) {
				mAdapter.onShow();
			}
		} else {
			if (null != mAdapter) {
				mAdapter.onHide();
			}
			// The video is released only when a scenario is set and the fragment is not finishing.
			if (null != mScenario && !isFinish()) {
				VideoPlayController.getInstance().releaseVideo();
			}
			onPauseGifPlayer();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (mAdapter != null) {
			if (!hidden) {
				infocact();
				mAdapter.onShow();
				// Each time the fragment is shown again, the whole search runs again with the
				// current keywords.
				firstLoadData(mKeywords);
			} else {
				mAdapter.onHide();
				if (null != mScenario && !isFinish()) {
					VideoPlayController.getInstance().releaseVideo();
				}
				onPauseGifPlayer();
			}
		}
	}
	/**
	 * Reads the category from mScenario, so mScenario must be set before any visibility change
	 * calls this.
	 */
	private void infocact(){
		InfocEvent ie = new InfocEvent();
		ie.setCategory(mScenario.getCategory());
		ie.setAction(2);
		ie.report();
		new ActiveReport().setCType(2).report();
	}

	/*
	 * 第一次加载数据
	 */
	private void firstLoadData(String keyWords) {
		// Does nothing unless the fragment is attached, not hidden, has an adapter and is visible
		// to the user. The adapter is cleared first, so old results disappear while the new search
		// loads.
		if (canLoadData()) {
			mAdapter.reset();
			mAdapter.notifyDataSetChanged();
			//网络加载搜索数据
			pullLoadFirst(keyWords);
		}
	}
	@Override
	public boolean canLoadData() {
		return isAdded() && !isHidden()  && mBaseAdapter != null && getUserVisibleHint();
	}
	
	
	/*
	 * 第一次请求网络
	 */
	private void pullLoadFirst(String keyWords) {
		// A first load is skipped while isPullDown is set. The flag is set in onStart and cleared
		// in onResult, onError and onDestroyView.
		if (!isPullDown) {
			
			// Shows the loading screen; the screen is changed again only when putLoadFirst reaches
			// loadFirstFinish.
			mNews.setDisplayedChild(NEWS_LOADING);
			//第一次请求网络
			loadFirst(keyWords);
		}
	}
	
	/*
	 * 第一次 -- 请求网络
	 */
	private void loadFirst(String keyWords){
		NewsLoadRequest request = new NewsLoadRequest(mScenario);
		request.setUseCache(false /* 不使用缓存 */);
		request.setLoadStrategy(1 /* 只请求网络 */);
		request.setKeyword(AppConfigManager.getInstance(AppContext.getContext()).getDefaultKeyword());
		request.setKeyword(keyWords);
		request.setFirstLoad(true /* 第一次 */);
		request.prepare();
		request.setLoadMode(1);
		new LoadCallback() {

			@Override
			protected void onStart() {
				super.onStart();
				// This flag also makes refresh() do nothing until the request finishes.
				isPullDown = true;
			}

			@Override
			protected void onResult(LoadRequest r, LoadResult o) {
				super.onResult(r, o);
				isPullDown = false;
				//处理网络数据
				putLoadFirst(o);
			}

			@Override
			protected void onError(LoadError e) {
				super.onError(e);
				// Clears the flag, so a later search or refresh is no longer blocked. No result is
				// posted here.
				isPullDown = false;
			}
			
		}.execute(new LoadRequest[]{request});
	}
	
	

	/**
	 * Two posts go onto the handler in order: the channel headers, then the result handling.
	 * showLoadRemoteData then posts again, and loadFirstFinish waits a further 300 ms, so the
	 * screen choice comes after the data is set.
	 */
	public void putLoadFirst(final LoadResult o) {
		if (isFinish()) {
			return;
		}
		addSearchHead(o);
		start_seq(o);
		final List<CardData> data = CardType.buildCards(o, true, mKeywords);
		if (null != mAdapter && null != mNews) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (o instanceof RemoteLoadResult) {
						cacheDuration(data.size());
						//避免数据个数返回错误，对应修改cache
						int cacheSize = data.size();
						if (o != null && o.getMeta() != null) {
							// The report uses the server's total rather than the page size; for
							// example, 20 cards with a meta total of 135 report "135".
							cacheSize = o.getMeta().getTotal();
						}
						reportAlgorithmSearch(mKeywords, String.valueOf(cacheSize));
						showLoadRemoteData(o, data);
						SdkLog.debug("ONewsLoadResult_LOAD_REMOTE --> " + o.getDescription());
					}
				}
			});
		}
	}
	
	final void cacheDuration(int value){
		
	}
	
	/**
	 * Removes the headers from any earlier search and adds one ChannelItem for each non-null
	 * channel in the response.
	 */
	private void addSearchHead(final LoadResult r){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mAdapter.clearHeaders();
				mAdapter.notifyDataSetChanged();
				if(null != r && null != r.getResponse() && null != r.getResponse().getChannels() && !r.getResponse().getChannels().isEmpty()){
					List<ONewsChannel> channels = r.getResponse().getChannels();
					for (int i = 0; i< channels.size() ;i++) {
						ONewsChannel channel = channels.get(i);
						if(null != channel){
							ChannelItem channelItem = new ChannelItem(null, null);;
							channelItem.setChannel(channel);
							mAdapter.addChannel(channelItem);
						}
					}
				}
			}
		});
	}
	
	/*
	 * 加载网络数据
	 */
	final void showLoadRemoteData(final LoadResult o, final List<CardData> data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// When the load fails, setData is skipped and the adapter keeps its current rows;
				// loadFirstFinish then chooses the screen from that row count.
				if (o.success) {
					mAdapter.setData(data);
				}
				showDebugResultCode(o);
				loadFirstFinish();
			}
		});
	}



	/*
	 * 完成第一次加载
	 */
	final void loadFirstFinish() {
		// Runs 300 ms later. With no rows, it shows no-data when the network is connected (search
		// report type 2) or no-network when it is not (type 3); otherwise it shows the list, which
		// reports type 1.
		if(null != mAdapter){
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mAdapter.getItemCount() == 0) {
						refreshFinish();
						if(NetworkUtil.isNetworkConnected(AppContext.getContext())){
							//无数据
							mNews.setDisplayedChild(NEWS_NODATA);
							mNotifyTextR2.setText(R.string.onews__list_empty_r3);
							mNotifyError.setImageResource(R.drawable.onews__list_no_data);
							reportSearch((byte)2);
						}else{
							//没网络
							mNews.setDisplayedChild(NEWS_NONET);
							mNotifyTextR2.setText(R.string.onews__list_empty_r2);
							mNotifyError.setImageResource(R.drawable.onews__list_wifierror);
							reportSearch((byte)3);
						}
					} else {
						showNewsList();
					}
				}
			}, 300);
		}
	}
	/*
	 * 显示调试错误信息
	 */
	final void showDebugResultCode(LoadResult o){
		//调试模式
		final DebugConfig config = DebugConfig.getInstance();
		// Runs only in debug mode with a response. The text holds the URL, the error info and the
		// raw result, cut to 100 characters.
		if(config.isDebug()){
			if (null != o.getResponse()) {
				if (null == mResultRoot) {
					mResultRoot = mResultErrorCode.inflate();
					mResultText = (TextView) mResultRoot.findViewById(R.id.error_code);
				}
				StringBuilder builder = new StringBuilder();
				builder.append("请求链接 ： ");
				builder.append("\n");
				builder.append(o.getRequestUrl());
				builder.append("\n");
				builder.append("\n");
				builder.append("请求异常 ：");
				builder.append("\n");
				builder.append(o.getResponse().getErrorInfo());
				builder.append("\n");
				builder.append("\n");
				builder.append("服务端返回结果　：");
				builder.append("\n");
				builder.append(o.getResponse().getRawResult());
				// A 250-character message shows only its first 100 characters, and a tap copies
				// that shortened text.
				mResultText.setText(builder.subSequence(0, builder.length() > 100 ? 100 : builder.length()));
				mResultText.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						ClipboardUtil.copy(NewsSdk.INSTAMCE.getAppContext(), mResultText.getText()+"");
						Toast.makeText(getActivity(), "copied", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
	/**
	 * Takes the seq from the last item, cast to NewsItem. A null or empty result leaves the
	 * earlier cursor as it was.
	 */
	private void start_seq(LoadResult o){
		if(null != o && null != o.getItems() && !o.getItems().isEmpty()){
			this.start_seq = ((NewsItem) o.getItems().get(o.getItems().size() -1)).getSeq();
		}
	}
	
	/**
	 * 显示当前待读列表
	 */
	final void showNewsList() {
		// Stops the refresh animation, shows the list screen only if it is not already showing,
		// and reports search type 1.
		if (mAdapter.getItemCount() > 0) {
			refreshFinish();
			if (NEWS_LIST != mNews.getDisplayedChild()) {
				mNews.setDisplayedChild(NEWS_LIST);
			}
			reportSearch((byte)1);
		}
	}
	
	/**
	 * Ignored while a first load is running. Unlike firstLoadData, it does not reset the adapter
	 * before loading again.
	 */
	final void refresh(){
		if (!isPullDown) {
			//隐藏通知
			mRefreshNotify.setVisibility(View.INVISIBLE);
			mRefresh.setBackgroundResource(R.drawable.onews__sdk_bt_shape_bg_gray);
			//刷新动画
			mRefreshMareria.setVisibility(View.VISIBLE);
			//刷新加载
			loadFirst(mKeywords);
		}
	}
	/**
	 * Shows the refresh notice again, restores the button background and hides the progress view
	 * that refresh() showed.
	 */
	final void refreshFinish(){
		mRefreshNotify.setVisibility(View.VISIBLE);
		//恢复刷新按钮背景
		mRefresh.setBackgroundResource(R.drawable.onews__sdk_bt_shape_bg);
		//刷新动画
		mRefreshMareria.setVisibility(View.GONE);
	}
	@Override
	public void onLanguageChange() {
		super.onLanguageChange();
		firstLoadData(mKeywords);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing both flags keeps a recreated view from being blocked by a request that was
		// still running for the old view.
		isPullDown = false;
		isPullUp = false;
	}
	
	public void showToast(String value){
		if (null != mToastBottomAnimator && null != mToastBottom && null != mToastBottomText) {
			// Cancelling first restarts the fade from full opacity when toasts come quickly one
			// after another.
			mToastBottomAnimator.cancel();
			mToastBottom.setVisibility(View.VISIBLE);
			mToastBottomText.setText(value);
			mToastBottomAnimator.setDuration(2000);
			mToastBottomAnimator.start();
		}
	}
	
	@Override
	public void onEventInUiThread(NewsEvent event) {
		super.onEventInUiThread(event);
		//数据变化时刷新列表
		if(event instanceof DataChangedEvent){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onHandlerEventRedditPraiseDown(PraiseDownEvent e) {
		super.onHandlerEventRedditPraiseDown(e);
		if(null != mAdapter){
			// Finds the card for the content id and copies the new praise state and up/down counts
			// into its NewsItem, then redraws the list.
			CardData data = mAdapter.findCard(e.getContentId());
			if(null!= data && data instanceof NewsCard){
				NewsItem item = ((NewsCard)data).getNewsItem();
				if(null != item){
					item.setPraiseState(e.getPraiseState());
					item.setUpCount(e.getUpCount());
					item.setDownCount(e.getDownCount());
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 用户搜索行为上报
	 */
	public void reportSearch(byte type) {
		new SearchReport().setSearchType(type).report();
	}

	/**
	 * 算法层面使用的用户搜索上报
	 */
	final void reportAlgorithmSearch(String channelId, String requestCount) {
		// The keyword is passed in the channel-id position together with the result count worked
		// out in putLoadFirst.
		NewsReporter.reportShowWithTag(null, mScenario, channelId, requestCount);
	}
	
}
