/*
 * Shows a lock-screen news page opened with an intent that can carry a news item, a scenario and a
 * source type. onCreate reads these extras, sets up the settings text and the optional open-locker
 * bar, attaches the NewsLockFragment, and sends its reports. An extra push report is sent only
 * when the source type equals 4. Back and home both leave the page, but back first opens
 * NewsActivity.
 */
package com.cmcm.onews.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.fragment.NewsLockFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.LockActiveReport;
import com.cmcm.onews.report.LockDialogReport;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.util.LockerHelper;
import com.cmcm.onews.util.ScreenTimer;
import com.cmcm.onews.util.font.FontManager;
import com.cmcm.onews.util.push.PushUtils;

import news.aggregator.food.R;

public class NewsLockViewActivity extends HomeBaseActivity implements View.OnClickListener {
	
	private Handler handler = new Handler(Looper.getMainLooper());

	private NewsLockFragment lockFragment;
	private TextView settingText;
	private TextView openLockerText;
	private FragmentManager fragmentManager;

	private View lockContainer;
	private View slideBottomLayout;

	private NewsItem newsItem;
	private ONewsScenario scenario;
	protected ScreenTimer screenTimer = new ScreenTimer();
	/**
	 * Starts at 4, the value isFromLock checks for; parseIntent replaces it with the ":from"
	 * extra, or with 50 when that extra is absent.
	 */
	private int fromType = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onews_lock_view_activity);
		// When there is no intent, the activity has already been finished and the rest of setup is
		// skipped, which leaves lockFragment null for onDestroy.
		if (!parseIntent()) {
			return;
		}
		setupViews();
		addFragment();
		// Reported with source 1 on every creation, recreation included.
		new LockActiveReport().setSource(1).report();
		if (isFromLock()) {
			reportShow();
        }
	}
	
    private void reportShow(){
    	NewsReporter.reportClickSingle("", PushUtils.getPushNews(10));
    }
	
	private boolean isFromLock(){
		return fromType == 4;
	}

	@Override
	protected void onResume() {
		super.onResume();
		screenTimer.start();
	}

	@Override
	public void onBackPressed() {
		// Back does not simply close the page: it opens NewsActivity first, then finishes.
		NewsActivity.start(this, 0, 68);
		finish();
	}

	private void setupViews() {
		settingText = (TextView) findViewById(R.id.onews_lock_setting);
		settingText.setOnClickListener(this);
		lockContainer = findViewById(R.id.onews_lock_container);
		slideBottomLayout = findViewById(R.id.slide_bottom_ll);
        // When LockerHelper reports enabled, the bottom bar is shown, the open-locker text gets
        // the click listener, and a lock dialog display (5, 3) is reported. Otherwise the bar
        // stays invisible and openLockerText stays null.
        if(LockerHelper.isEnabled()){
			openLockerText = (TextView) findViewById(R.id.txtv_OpenLocker);
			openLockerText.setOnClickListener(this);
			slideBottomLayout.setVisibility(View.VISIBLE);
			LockDialogReport.reportLockDialog((byte) 5, (byte) 3);
        }else{
        	slideBottomLayout.setVisibility(View.INVISIBLE);
        }
        settingText.setTypeface(FontManager.getInstance().getTypeface(this));
	}

	private void addFragment() {
		fragmentManager = getSupportFragmentManager();
		// A recreated activity reuses the restored fragment in the frame instead of adding another.
		lockFragment = (NewsLockFragment) fragmentManager.findFragmentById(R.id.onews_lock_frame_layout);
		if (lockFragment == null) {
			// The new fragment gets the parsed news item and scenario, either of which may be null
			// when its extra was absent.
			lockFragment = NewsLockFragment.newInstance(4, newsItem, scenario);
			fragmentManager.beginTransaction().add(R.id.onews_lock_frame_layout, lockFragment).commitAllowingStateLoss();
		}
	}

	private boolean parseIntent() {
		if (getIntent() != null) {
			// newsItem is only set when the ":onews_key" extra exists; otherwise it stays null.
			if(getIntent().hasExtra(":onews_key")) {
                ContentValues valuse = getIntent().getParcelableExtra(":onews_key");
                newsItem = NewsItem.fromValues(valuse);
            }
			scenario = getIntent().getParcelableExtra(":onews_scenario_key");
			fromType = getIntent().getIntExtra(":from", 50);
		} else {
			finish();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The settings text simply closes this activity.
		case R.id.onews_lock_setting:
			finish();
			break;
		case R.id.txtv_OpenLocker:
			// Hides the bottom bar before opening the locker so the action cannot be tapped again.
			// It then reports (5, 1) and shows a confirmation toast through the application
			// context.
			slideBottomLayout.setVisibility(View.INVISIBLE);
			LockDialogReport.reportLockDialog((byte) 5, (byte) 1);
            LockerHelper.openLocker();
            Toast.makeText(AppContext.getContext(), R.string.onews__sdk_lockscreen_news_is_on, Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate returned early because the intent was missing.
		if (lockFragment != null) {
			lockFragment.unregistNetworkListener(this);
		}
	}

	@Override
	protected void onHomePressed() {
		finish();
	}
}
