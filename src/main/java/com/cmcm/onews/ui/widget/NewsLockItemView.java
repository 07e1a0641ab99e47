/*
 * A lock-screen card that switches between child pages by display mode: loading is 0, the news
 * item is 1, the ad card is 3, and page 4 is shown when no card state is bound. bindItem is the
 * central step: it stores the state, wires the refresh and explore buttons, shows the page for the
 * current mode and starts or stops the loading animation to match. Both intercepted and direct
 * touches go to one gesture detector, so edge taps page between items and centre taps open the
 * news. A self-removing layout listener sizes the body text to fit its height. Attaching reloads
 * the image and detaching clears it.
 */
package com.cmcm.onews.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.LockActionReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.util.font.FontManager;

import news.aggregator.food.R;

public class NewsLockItemView extends CmViewAnimator {

	// display modes, each matching the index of the child shown for it
	private static final int DISPLAY_LOADING = 0;
	private static final int DISPLAY_ITEM = 1;
	private static final int DISPLAY_AD_CARD = 3;

	/**
	 * Package-visible so the gesture listener can call it; it may be null, and each use checks for
	 * that.
	 */
	NewsLockCallback actionCallback;
	private GestureDetector gestureDetector;
	/**
	 * Must be set before refreshItem, showNextState or onItemClicked run, because they read it
	 * directly; only bindItem handles null, by showing child 4.
	 */
	CardState itemData;
	private AsyncImageView imageView;
	private TextView titleView;
	TextView bodyView;
	private TextView readIconView;
	private View refreshButton;
	private NrLoadingView loadingView;
	private View exploreView;
	/**
	 * Time in ms of the last news open, used by the one-second debounce in onItemClicked.
	 */
	private long lastClickTime;

	/**
	 * Set when the ad page is bound; rebindIfAd skips rebinding while it is true, and clearAdCard
	 * resets it.
	 */
	private boolean adCardShown;
	private boolean adCardPending;

	private View.OnClickListener clickListener;

	NewsLockTag itemTag;
	private boolean initialized;

	/**
	 * Inflates the layout into this view, so its children are the pages indexed by display mode;
	 * bindItem runs once the views are found, before the child click listeners are attached.
	 */
	public NewsLockItemView(Context context,CardState itemData,OnClickListener clickListener,NewsLockTag itemTag) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.news_lock_item_layout, this);
		gestureDetector = new GestureDetector(context, new NewsLockGestureListener(this));
		imageView = (AsyncImageView) findViewById(R.id.image);
		titleView = (TextView) findViewById(R.id.title);
		bodyView = (TextView) findViewById(R.id.body);
		readIconView = (TextView) findViewById(R.id.read_icon);
		refreshButton = findViewById(R.id.news_button_refresh);
		loadingView = (NrLoadingView) findViewById(R.id.news_refresh_progress);
		exploreView = findViewById(R.id.exlore_view);

		readIconView.setTypeface(FontManager.getInstance().getTypeface(context));
		this.clickListener = clickListener;
		this.itemTag = itemTag;

		initialized = true;
		bindItem(itemData);

		bodyView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		getChildAt(0).setOnClickListener(itemClickListener);
		getChildAt(1).setOnClickListener(itemClickListener);
		getChildAt(2).setOnClickListener(itemClickListener);
		getChildAt(3).setOnClickListener(itemClickListener);
		getChildAt(5).setOnClickListener(itemClickListener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Feeding the detector from intercept lets it see taps that land on child pages; when it
	 * reports a handled edge tap, returning true takes the event away from the child.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Acts only when news is present: it picks ad mode for special types and item mode otherwise,
	 * but rebinds the views only in compact mode. In other cases the new mode appears on a later
	 * showNextState or bindItem.
	 */
	public void refreshItem(){

		if(itemData.getNews()!=null){
			if(itemData.isSpecialType()){
				itemData.setDisplayMode(DISPLAY_AD_CARD);
			}else{
				itemData.setDisplayMode(DISPLAY_ITEM);
			}
			if(itemData.isCompactMode()){
				bindItem(itemData);
			}
		}
	}

	// swallows clicks on the child pages
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	public void setActionCallback(NewsLockCallback actionCallback) {
		this.actionCallback = actionCallback;
	}

	// fits the body's line count to the height it was given, then stops listening
	ViewTreeObserver.OnGlobalLayoutListener layoutListener =new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {

			// A height of 0 means the view is not laid out yet, so the listener stays registered
			// and tries again on the next layout.
			if (bodyView != null && bodyView.getHeight() > 0) {
				int btyLineHeight = bodyView.getLineHeight();
				// A zero line height would divide by zero, so this pass is skipped and the
				// listener waits for a later layout.
				if (0 != btyLineHeight) {
					// Example: a height of 100 px with a line height of 30 gives 3 lines; a height
					// of 50 gives 1, which is raised to the minimum of 2.
					int line = bodyView.getHeight() / btyLineHeight;
					if(line>2){
						bodyView.setMaxLines(line);
						bodyView.setLines(line);
					}else{
						bodyView.setMaxLines(2);
						bodyView.setLines(2);
					}
					bindBody(bodyView);
					// Removed only after a successful fit, so sizing happens once per
					// registration.
					getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
				}
			}
		}
	};

	/**
	 * Can be called again to rebind; each call replaces the refresh and explore click listeners.
	 */
	public void bindItem(CardState itemData) {
		initialized = true;
		this.itemData = itemData;

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is set before the child is shown, so a later showNextState keeps the
				// loading page.
				NewsLockItemView.this.itemData.setDisplayMode(DISPLAY_LOADING);
				NewsLockItemView.this.setDisplayedChild(DISPLAY_LOADING);
				updateLoadingState();

				// show the loading page for a moment before asking for a retry
				postDelayed(new Runnable() {
					@Override
					public void run() {
						if (NewsLockItemView.this.getContext() instanceof Activity
								&& NewsLockItemView.this.getContext() != null
								&& !((Activity) NewsLockItemView.this.getContext()).isFinishing()
								&& actionCallback != null) {
							actionCallback.onRetry();
						}
					}
				}, 800L);
			}
		});
		exploreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionCallback != null) {
					actionCallback.onExplore();
				}
			}
		});

		if (this.itemData != null && (this.itemData.getDisplayMode() == DISPLAY_ITEM || this.itemData.getDisplayMode() == DISPLAY_AD_CARD)) {
			// Registers the body sizing listener again, because it removes itself after each fit.
			bodyView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

			int displayedChild = this.itemData.getDisplayMode();
			setDisplayedChild(displayedChild);
			updateLoadingState();
			// Ad mode only sets the flags and logs; no ad view is built here.
			if (displayedChild == DISPLAY_AD_CARD) {
				adCardShown = true;
				adCardPending = false;

				SdkLog.debug("NewsLockItemView", "need load ad card");

			} else {
				// In item mode getNews must be non-null because it is read without a check. An
				// empty title shows the default image and blank text.
				if (TextUtils.isEmpty(this.itemData.getNews().getTitle())){
					imageView.setDefaultImageResId(R.drawable.onews_sdk_item_big_default);
					imageView.loadImage((String)null, (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
					titleView.setText("");
					bodyView.setText("");
				}
				else{
					loadImage(imageView, this.itemData.getNews());
					titleView.setText(this.itemData.getNews().getTitle());
					bindBody(bodyView);
					findViewById(R.id.read_me_layout).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The read-me control reports action 4, while a centre tap reports
							// action 3; both then open the news. Without a callback the source is
							// 67.
							int source = actionCallback==null?67:actionCallback.getReportPosition();
							new LockActionReport().setAction(4).setSource(source).report();
							onItemClicked();
						}
					});
				}

			}
		}else{
			// Null state shows child 4; any other mode, such as loading, shows the child at that
			// index.
			setDisplayedChild(this.itemData == null ? 4 : this.itemData.getDisplayMode());
			updateLoadingState();
		}
	}


	/**
	 * Shows the summary, or empty text when there is none; if the news item is null, the text is
	 * left unchanged.
	 */
	private void bindBody(TextView bodyView) {
		NewsItem newsItem = itemData.getNews();
		if(newsItem!=null){
			String desc = newsItem.getSummary();
			if (!TextUtils.isEmpty(desc)) {
				bodyView.setText(desc);
			}else{
				bodyView.setText("");
			}
		}

	}

	/**
	 * Uses the first available image: the large image, then the first image url, then the first
	 * thumbnail, and otherwise none. The default drawable is set before each load.
	 */
	private void loadImage(AsyncImageView gifImageView, NewsItem newsItem) {

		if (newsItem == null) {
			gifImageView.setDefaultImageResId(R.drawable.onews_sdk_item_big_default);
			gifImageView.loadImage((String) null, (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
			return;
		}
		if (!TextUtils.isEmpty(newsItem.getLargeImageUrl())) {
			gifImageView.setDefaultImageResId(R.drawable.onews_sdk_item_big_default);
			gifImageView.loadImage(newsItem.getLargeImageUrl(), (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
			return;
		}
		if (newsItem.getImageList() != null && !newsItem.getImageUrls().isEmpty()) {
			gifImageView.setDefaultImageResId(R.drawable.onews_sdk_item_big_default);
			gifImageView.loadImage((String) newsItem.getImageUrls().get(0), (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
			return;
		}
		if (newsItem.getThumbnailUrls() != null && !newsItem.getThumbnailUrls().isEmpty()) {
			gifImageView.setDefaultImageResId(R.drawable.onews_sdk_item_big_default);
			gifImageView.loadImage((String) newsItem.getThumbnailUrls().get(0), (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
			return;
		}
		gifImageView.setDefaultImageResId(R.drawable.onews_sdk_item_big_default);
		gifImageView.loadImage((String) null, (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
	}

	public CardState getItem() {
		return itemData;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the sizing listener, stops the loading animation and clears the image request;
		// an exception from removing the listener is printed and ignored.
		super.onDetachedFromWindow();
		try {
			bodyView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if(loadingView!=null){
			loadingView.stopLoading();
		}
		if (imageView != null) {
			imageView.loadImage((String) null, (com.android.volley.toolbox.NetworkImageView.RequestListener) null);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		// Reloads the image that was cleared on detach.
		super.onAttachedToWindow();

		if (imageView != null && itemData != null) {
			loadImage(this.imageView, this.itemData.getNews());
		}
	}

	/**
	 * The callback fires on every click, but the news opens only when more than 1000 ms have
	 * passed since the last open. For example, clicks at t and t+600 open once, and a click at
	 * t+1200 opens again.
	 */
	public void onItemClicked() {

		if (actionCallback != null) {
			actionCallback.onNewsClicked(itemData.getNews());
		}
		long currentTimeMillis = System.currentTimeMillis();
		// ignore repeated clicks within a second
		if (currentTimeMillis - this.lastClickTime > 1000) {
			this.lastClickTime = currentTimeMillis;
			NewsSdk.INSTAMCE.openNews(getContext(),ONewsScenario.lockScreen(), itemData.getNews(), 67);
		}

	}

	/**
	 * Shows the page for the current mode, for example after refreshItem has changed it without
	 * rebinding.
	 */
	public void showNextState() {
		setDisplayedChild(this.itemData.getDisplayMode());
		updateLoadingState();
	}


	/**
	 * Starts the loading animation when child 0 is shown and stops it otherwise.
	 */
	final void updateLoadingState() {
		if (getDisplayedChild() == DISPLAY_LOADING) {
			loadingView.startLoading();
		} else {
			loadingView.stopLoading();
		}
	}

	/**
	 * Rebinds only an ad-mode card whose ad page has not been shown since the last clearAdCard.
	 */
	public void rebindIfAd() {
		if (!adCardShown) {
			if (itemData != null && itemData.getDisplayMode() == DISPLAY_AD_CARD) {
				bindItem(itemData);
			}
		}
	}

	/**
	 * Resets the ad flags so that rebindIfAd will rebind, then empties the card view at child 3,
	 * which must be a CardView.
	 */
	public void clearAdCard() {
		this.adCardPending = false;
		this.adCardShown = false;
		this.initialized = false;

		CardView cardView = (CardView) this.getChildAt(DISPLAY_AD_CARD);
		if(cardView.getChildCount()>0){
			cardView.removeAllViews();
		}
	}
}
