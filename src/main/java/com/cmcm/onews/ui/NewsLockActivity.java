/*
 * Shows a lock-screen news page. onCreate makes the window translucent, inflates the layout, binds
 * the clock, slide and settings views, and then attaches or reuses a NewsLockFragment. onResume
 * starts the screen timer, both clocks and the shimmer, and schedules a delayed activity report;
 * onPause stops the same things and cancels that report. The static launched flag is set by launch
 * and cleared in onDestroy, so launch does not start the activity again while the flag is still
 * true.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.fragment.NewsLockFragment;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.LockActiveReport;
import com.cmcm.onews.report.SettingReport;
import com.cmcm.onews.util.ActivityHelper;
import com.cmcm.onews.util.NewsListUtils;
import com.cmcm.onews.util.ScreenTimer;
import com.cmcm.onews.util.font.FontManager;

import news.aggregator.food.R;

public class NewsLockActivity extends HomeBaseActivity {

	private NewsLockFragment lockFragment;

	private SlideContainerView slideContainer;
	private SlideTextView slideText;
	private FragmentManager fragmentManager;

	private View lockContainer;

	/**
	 * Posts hideRunnable on the main thread; onPause removes it through this same handler, so both
	 * calls must use it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	protected ScreenTimer screenTimer = new ScreenTimer();

	private TimeClock dayClock;
	private TimeClock timeClock;

	/**
	 * Sends the lock-active report with source 67; it only runs if the activity stays resumed for
	 * the 500 ms delay posted in onResume.
	 */
	Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			new LockActiveReport().setSource(67).report();
		}
	};

	/**
	 * True from a successful launch until onDestroy; while it is true, launch does nothing.
	 */
	public static Boolean launched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the window is made translucent before any content is set.
		NewsListUtils.applyTranslucent(getWindow());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onews_lock_activity);
		initViews();
		initFragment();
	}

	private void initFragment() {
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the fragment under this tag, so it is
		// reused rather than added a second time.
		Fragment fragment = fragmentManager.findFragmentByTag(":lock_fragment_tag");
		if (fragment != null) {
			lockFragment = (NewsLockFragment) fragment;
		} else {
			lockFragment = NewsLockFragment.newInstance(67, null, ONewsScenario.getLockScenario());
			// commitAllowingStateLoss lets the add go through even after state has been saved, but
			// then the transaction is not part of the saved state.
			fragmentManager.beginTransaction().add(R.id.onews_lock_frame_layout, lockFragment, ":lock_fragment_tag").commitAllowingStateLoss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		screenTimer.stop();
		timeClock.stop();
		dayClock.stop();
        slideText.stopShimmer();
		handler.removeCallbacks(hideRunnable);
	}

	private void initViews() {
		TextView settingText = (TextView) findViewById(R.id.onews_lock_setting);
		slideContainer = (SlideContainerView) findViewById(R.id.root);

		SlideFrameLayout slide_bottom_ll = (SlideFrameLayout) findViewById(R.id.slide_bottom_ll);
		slide_bottom_ll.setListener(slideContainer);

		lockContainer = findViewById(R.id.onews_lock_container);
		// Must follow the lookup of lockContainer, because that is the view it pads.
		applyStatusBarPadding();

		settingText.setTypeface(FontManager.getInstance().getBoldTypeface(this));

		dayClock = (TimeClock) findViewById(R.id.onews_lock_day);
		timeClock = (TimeClock) findViewById(R.id.onews_lock_time);
		dayClock.setFormat("EE MM/dd");
		settingText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening settings leaves the lock page: NewsActivity is started and this activity
				// finishes.
				NewsActivity.start(NewsLockActivity.this, 3, 1);
				new SettingReport().setSetType(SettingReport.typeFive).setSource(SettingReport.actionTwo).report();
				finish();
			}
		});
		slideText = (SlideTextView) findViewById(R.id.lock_text);
		slideText.setTypeface(FontManager.getInstance().getTypeface(this));
		String lockSlide = getResources().getString(R.string.onews__sdk_lockscreen_slide_to_unlock) + getResources().getString(R.string.onews_slide_to_unlock_icon);
		slideText.setText(lockSlide);
	}

	@Override
	protected void onResume() {
		super.onResume();
		screenTimer.start();
		// The slide hint is rebuilt from the two string resources on every resume, not only once
		// in initViews.
		String lockSlide = getResources().getString(R.string.onews__sdk_lockscreen_slide_to_unlock) + getResources().getString(R.string.onews_slide_to_unlock_icon);
		slideText.setText(lockSlide);

		timeClock.start();
		dayClock.start();
		slideText.startShimmer();

		// Paired with removeCallbacks in onPause: a pause within 500 ms cancels the report.
		handler.postDelayed(hideRunnable, 500);
	}

	private void applyStatusBarPadding() {
		// On API 18 and below no padding is applied. From API 19 up, the container gets top
		// padding equal to the system status_bar_height dimension, or 0 if that resource id is not
		// found.
		if (Build.VERSION.SDK_INT <= 18) {
			return;
		}
		int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = 0;
		if (statusBarHeightId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
		}
		lockContainer.setPadding(0, statusBarHeight, 0, 0);
	}

	@Override
	protected void onHomePressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lockFragment != null) {
			lockFragment.unregistNetworkListener(this);
		}
		// Clears the flag so that the next launch call can start the activity again.
		launched = false;
	}

	/**
	 * Starts the activity in a new task, excluded from recents, only when launched is false.
	 * launched then takes the result of ActivityHelper.startActivity, so a failed start leaves
	 * later calls free to retry.
	 */
	public static void launch(Context context) {
		synchronized (launched) {
			if (!launched) {
				Intent intent = new Intent();
				intent.setClass(context, NewsLockActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				boolean success = ActivityHelper.startActivity(context, intent);
				launched = success;
			}
		}
	}
}
