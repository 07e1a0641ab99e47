/*
 * Builds and drives a settings screen. onCreateView inflates the layout, reads each toggle's
 * stored value from AppPrefs, ConfigManager or RemoteConfig, shows it on a CommonSwitchButton, and
 * registers the fragment as the click handler for the rows. onClick flips the stored value,
 * updates the matching switch, and for several rows sends a SettingReport. Incoming events,
 * becoming visible again, and fragment selection re-sync switch states and the bookmark count. The
 * bookmark count is read on a background task into a shared field and then shown on the UI thread
 * through mHandler. mActivity is set in onAttach and is used later by the notify dialog, the
 * language lookup and navigation.
 */
package com.cmcm.onews.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cmcm.remote.RemoteConfig;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.collect.NewsCollectActivity;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.configmanger.LanguageSetting;
import com.cmcm.onews.event.EventAddBookmark;
import com.cmcm.onews.event.EventClearCache;
import com.cmcm.onews.event.EventInstaViewSwitch;
import com.cmcm.onews.event.EventLockScreenChanged;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.report.ActiveReport;
import com.cmcm.onews.report.SettingReport;
import com.cmcm.onews.report.SettingShowReport;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.topic.TopicItem;
import com.cmcm.onews.topic.TopicLoader;
import com.cmcm.onews.ui.FoodActivity;
import com.cmcm.onews.ui.NewsActivity;
import com.cmcm.onews.ui.NewsBaseUIActivity;
import com.cmcm.onews.ui.NewsWebViewDetailActivity;
import com.cmcm.onews.ui.debug.NewsDebugSettingActivity;
import com.cmcm.onews.ui.wave.NewsItemRootLayout;
import com.cmcm.onews.ui.widget.AlertDialogHolder;
import com.cmcm.onews.ui.widget.CommonSwitchButton;
import com.cmcm.onews.ui.widget.ConfirmDialog;
import com.cmcm.onews.ui.widget.NotifyDialog;
import com.cmcm.onews.ui.widget.ProgressDialogHolder;
import com.cmcm.onews.ui.widget.VisibilityListener;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.ClickCountToast;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.SdkUtils;
import com.cmcm.onews.util.font.FontManager;
import com.cmcm.onews.util.push.PushUtils;

import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

public class NewsSettingFragment extends NewsBaseFragment implements OnClickListener {

	/**
	 * Controls whether the debug entry row is shown. It is loaded from AppPrefs in onCreateView
	 * and set to true once enough quick taps land on the version row.
	 */
	private boolean isDebugSetting;

	/**
	 * Duration in milliseconds given to both toast fade animators.
	 */
	protected static final long TIME_TOAST = 2000;

	/**
	 * Value for setFrom meaning the screen was opened from the lock screen. It makes onCreateView
	 * scroll to the lock-screen row and changes the source sent in lock-screen reports.
	 */
	public final static int FORM_LOCKSCREEN = 1;
	/**
	 * -1 means no special origin. setFrom must run before onCreateView for the scroll to happen.
	 */
	private int mFrom = -1;
	/* 锁屏 */

	private TextView mDebugSetting;
	private View setting_lockscreen_view;
	private NewsItemRootLayout setting_lockscreen_layout;
	private CommonSwitchButton mLockscreenEnable;

	/**
	 * Address opened in the in-app web view when the writer row is tapped.
	 */
	private static final String OPENCMS_WRITER = "http://writer.example/invite/";
	ScrollView sv_content;
	private View mLogOutView;
	private View mLogIn;
	private TextView mWriterTxt;
	private TextView mLanguageContent;
	private TextView mLanguageTitle;
	private TextView mPreloadTitle;
	private TextView mGifTitle;
	private TextView mLocationTitle;
	private TextView mNotificationTitle;
	private TextView mLockerTitile;
	private TextView mVersionTitle;
	private TextView mVersion;
	private String mShortVersionStr;
	private String mFullVersionStr;

	private TextView mInstaViewTitle;
	private CommonSwitchButton mInstaViewEnable;
	
	private TextView mCollectTitle;
	private TextView mDownloadImgTitle;
	private CommonSwitchButton mImgEnable;
	private CommonSwitchButton mWifiImgEnable;
	private CommonSwitchButton mAutoPlayGifEnable;
	private CommonSwitchButton mLocationEnable;
	CommonSwitchButton mNotificationEnable;
	NotifyDialog mNotificationDialog;
	private CommonSwitchButton mPreloadEnable;
	TextView mCollectCountTv;
	/**
	 * Written by the background query runnable and read by mUpdateCollectCountRun on the UI
	 * thread.
	 */
	int collectCount;
	EditText etTest;
	ListPopupWindow listPopupWindow;
	List lists = new ArrayList<>();
	/**
	 * Index of the topic last picked in the initTest popup. Being static, it is shared by every
	 * instance of this fragment.
	 */
	public static int topicForTest = 0;
	private TextView mCacheTitle;
	private TextView mPolicyTitle;
	private ImageView mLogInfoPic;
	private TextView mLogInfoName;
	private TextView mLoginArrow;
	private TextView mLogInfoOut;
	/**
	 * Created lazily in initQueryCollet and reused, so the same object can be passed to both
	 * BackgroundTask.remove and BackgroundTask.post.
	 */
	private Runnable mQueryCollectCountRun;
	private long size_tw = 0;
	private long size_th = 0;
	private long size_fy = 0;
	private NewsBaseUIActivity mActivity;

	/**
	 * Counts taps on the version row and is never reset. Once it reaches mClickToTalNum, every
	 * further tap also unlocks the debug row.
	 */
	private int mFastClikNum = 0;
	/**
	 * Number of taps on the version row needed to unlock the debug row.
	 */
	private int mClickToTalNum = 8; 
	private AlertDialogHolder mClearCacheDialog;
	private ProgressDialogHolder mOfflineDialog;

	/**
	 * Attaches an empty Bundle so the fragment has non-null arguments, then returns the same
	 * instance for chaining.
	 */
	public static NewsSettingFragment setArgument(NewsSettingFragment fragment) {
		fragment.setArguments(new Bundle());
		return fragment;
	}

	public static NewsSettingFragment newInstance() {
		return setArgument(new NewsSettingFragment());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		final View view = inflater.inflate(R.layout.onews__activity_setting,
				container, false);

		sv_content = (ScrollView) view.findViewById(R.id.sv_content);
		mLanguageContent = (TextView) view
				.findViewById(R.id.setting_language_title_content);
		mWriterTxt = (TextView) view.findViewById(R.id.setting_writer_title);
		mPreloadTitle = (TextView) view
				.findViewById(R.id.setting_enable_preload_title);
		mCollectTitle = (TextView) view
				.findViewById(R.id.setting_collect_title);
		mNotificationTitle = (TextView) view
				.findViewById(R.id.setting_notification_antispam_title);
		mPolicyTitle = (TextView) view
				.findViewById(R.id.setting_policy_img_title);
		mLockerTitile = (TextView) view
				.findViewById(R.id.setting_enable_lockscreen_title);
		mLanguageTitle = (TextView) view
				.findViewById(R.id.setting_language_title);
		mDownloadImgTitle = (TextView) view
				.findViewById(R.id.setting_enable_wifi_img_title);
		mVersionTitle = (TextView) view
				.findViewById(R.id.setting_version_title);
		mGifTitle = (TextView) view
				.findViewById(R.id.setting_enable_gif_title);
		mLocationTitle = (TextView) view
				.findViewById(R.id.setting_enable_location_title);
		mInstaViewTitle = (TextView) view.findViewById(R.id.setting_enable_insta_img_title);
		
			view.findViewById(R.id.setting_collect).setOnClickListener(this);
			view.findViewById(R.id.onews__setting_version_layout).setOnClickListener(this);
  
		view.findViewById(R.id.setting_language).setOnClickListener(this);
		view.findViewById(R.id.setting_policy).setOnClickListener(this);
		view.findViewById(R.id.setting_writer).setOnClickListener(this);

		mVersion = (TextView) view.findViewById(R.id.setting_version_name);
		mDebugSetting = (TextView) view.findViewById(R.id.setting_debug);
		mDebugSetting.setOnClickListener(this);
		// Version label is "v" followed by the version name. The short and full strings are the
		// same here.
		mShortVersionStr = "v"+com.cmcm.onews.util.VersionUtil.getVersionName(AppContext.getContext());
		mFullVersionStr = mShortVersionStr;
		mVersion.setText(mFullVersionStr);

		mCollectCountTv = (TextView) view.findViewById(R.id.collect_count_tv);
		mWifiImgEnable = (CommonSwitchButton) view
				.findViewById(R.id.setting_wifi_img_enable);

		mWifiImgEnable.setOnClickListener(this);
		// Each switch starts from its stored preference, so the screen shows the saved state every
		// time the view is rebuilt.
		mWifiImgEnable.setSwitchState(AppPrefs.getInstance(AppContext.getContext())
				.isWifiImageEnabled());

		 mNotificationEnable =
		 (CommonSwitchButton) view
		 .findViewById(R.id.setting_notification_antispam);
		 mNotificationEnable.setOnClickListener(this);
		 final boolean isNotificationOn =
		 AppPrefs.getInstance(AppContext.getContext()).isNotificationEnabled
		 ();
		 mNotificationEnable.setSwitchState(isNotificationOn);

		mAutoPlayGifEnable = (CommonSwitchButton) view
				.findViewById(R.id.setting_gif_auto_play);
		mAutoPlayGifEnable.setOnClickListener(this);
		final boolean isAutoGifOn = AppPrefs.getInstance(AppContext.getContext())
				.isGifAutoPlayEnabled();
		mAutoPlayGifEnable.setSwitchState(isAutoGifOn);

		mLocationEnable = (CommonSwitchButton) view
				.findViewById(R.id.setting_enable_location_title_switch);
		mLocationEnable.setOnClickListener(this);
		final boolean isLocationOn = AppPrefs.getInstance(AppContext.getContext())
				.isLocationEnabled();
		mLocationEnable.setSwitchState(isLocationOn);

		//instaview switcher
		boolean isInstaViewEnable = RemoteConfig.getBoolean(2, "us_section_setting_instaview", "setting_instaview_switch", true);
		// When the remote flag is off, the row and its divider are hidden and mInstaViewEnable
		// stays null. setInstaViewSwitchFromEvent checks for that null before touching the switch.
		if(!isInstaViewEnable){
			View instaviewContainer = view.findViewById(R.id.instaview_container);
			View instaviewLine = view.findViewById(R.id.instaview_line);
			instaviewContainer.setVisibility(View.GONE);
			instaviewLine.setVisibility(View.GONE);
		}else{
			mInstaViewEnable = (CommonSwitchButton)view.findViewById(R.id.setting_insta_img_enable);
			mInstaViewEnable.setOnClickListener(this);
			final boolean isInstaViewOn = AppPrefs.getInstance(AppContext.getContext()).isInstaViewEnabled();
			mInstaViewEnable.setSwitchState(isInstaViewOn);
		}
			
		mPreloadEnable = (CommonSwitchButton) view
				.findViewById(R.id.setting_wifi_preload);
		mPreloadEnable.setOnClickListener(this);

		// Once the user has tapped the preload switch, isPreloadUse is true and the locally stored
		// value wins. Until then, the remote flag (default false) is copied into the local setting
		// and shown on the switch.
		if (ConfigManager.getInstance(AppContext.getContext()).isPreloadUse()) {

			final boolean isPreloadOn = ConfigManager.getInstance(
					AppContext.getContext()).isEnabled();
			mPreloadEnable.setSwitchState(isPreloadOn);
		} else {
			boolean isPreloadOn = RemoteConfig.getBoolean(2, "us_section_preload",
					"preload_open", false);
			ConfigManager.getInstance(AppContext.getContext())
					.setPreloadLocal(isPreloadOn);
			mPreloadEnable.setSwitchState(isPreloadOn);
		}

		setting_lockscreen_layout = (NewsItemRootLayout) view
				.findViewById(R.id.setting_lockscreen_layout);
		setting_lockscreen_view = (View) view
				.findViewById(R.id.setting_lockscreen_view);

		mLockscreenEnable = (CommonSwitchButton) view
				.findViewById(R.id.setting_lockscreen);
		mLockscreenEnable.setOnClickListener(this);

		initLockerScreen(false);

		// Read before initDebugSettingText, which decides from this flag whether to show the debug
		// row.
		isDebugSetting = AppPrefs.getInstance(AppContext.getContext()).isDebugSettingEnabled();
		
		initDebugSettingText();

		// Both dialog callbacks dismiss the dialog and then force the notification preference and
		// switch on (onStart2) or off (onStop2). The choice made in the dialog therefore overrides
		// the toggle made just before in onClick.
		mNotificationDialog = new NotifyDialog(mActivity,
				new VisibilityListener() {

					@Override
					public void onStart2() {
						if (mNotificationDialog != null) {
							mNotificationDialog.dismiss();
							AppPrefs.getInstance(
									AppContext.getContext())
									.setNotificationEnabled(true);
							mNotificationEnable.setSwitchState(true);

						}
					}

					@Override
					public void onStop2() {
						if (mNotificationDialog != null) {
							mNotificationDialog.dismiss();
							AppPrefs
									.getInstance(
											AppContext.getContext())
									.setNotificationEnabled(false);
							mNotificationEnable.setSwitchState(false);
						}
					}

				});
		mLogInfoPic = (ImageView) view.findViewById(R.id.login_pic);
		mLogInfoName = (TextView) view.findViewById(R.id.login_name);
		mLogInfoOut = (TextView) view.findViewById(R.id.logout);
		// mLogOutView and mLogInfoOut look up the same id. The logout text is therefore both the
		// label changed by showLogIn and the click target that opens the logout dialog.
		mLogOutView = view.findViewById(R.id.logout);
		mLogIn = view.findViewById(R.id.setting_login);

		mLogIn.setOnClickListener(this);
		TextView mCollectTv = (TextView)view.findViewById(R.id.setting_collect_img);
		TextView mCollectArrowTv = (TextView)view.findViewById(R.id.setting_collect_right_arrow);
		TextView mDownLoadTv = (TextView)view.findViewById(R.id.setting_enable_icon_wifi_img);
		TextView mPreloadTv = (TextView)view.findViewById(R.id.setting_enable_preload_img);
		TextView mNotiAndSpamTv = (TextView)view.findViewById(R.id.setting_notification_antispam_img);
		TextView mLockerScreenTv = (TextView)view.findViewById(R.id.setting_locker_img);
		TextView mLanguageTv = (TextView)view.findViewById(R.id.setting_language_img);
		TextView mWriterTv = (TextView)view.findViewById(R.id.setting_writer_icon_img);
		TextView mPolicyTv = (TextView)view.findViewById(R.id.setting_policy_icon_img);
		TextView mVersionTv = (TextView)view.findViewById(R.id.setting_version);		
		TextView mGifTv = (TextView)view.findViewById(R.id.setting_enable_gif_img);
		TextView mLocationTv = (TextView)view.findViewById(R.id.setting_enable_location);
		TextView mInstaviewTv = (TextView)view.findViewById(R.id.setting_enable_icon_insta_img);
		TextView mWriterArArr = (TextView)view.findViewById(R.id.setting_writer_icon_img_arrow);
		TextView mPolicyArrow = (TextView)view.findViewById(R.id.setting_policy_icon_img_arrow);
		mLoginArrow = (TextView)view.findViewById(R.id.setting_login_icon_img_arrow);
		
		// The setting icons are glyphs of an icon font
		Typeface mTf = FontManager.getInstance().getTypeface(getActivity());
		mCollectTv.setTypeface(mTf);
		mCollectArrowTv.setTypeface(mTf);
		mDownLoadTv.setTypeface(mTf);
		mPreloadTv.setTypeface(mTf);
		mNotiAndSpamTv.setTypeface(mTf);
		mLockerScreenTv.setTypeface(mTf);
		mLanguageTv.setTypeface(mTf);
		mWriterTv.setTypeface(mTf);
		mVersionTv.setTypeface(mTf);		
		mGifTv.setTypeface(mTf);
		mLocationTv.setTypeface(mTf);
		mInstaviewTv.setTypeface(mTf);
		mPolicyTv.setTypeface(mTf);
		mPolicyArrow.setTypeface(mTf);
		mWriterArArr.setTypeface(mTf);
		mLoginArrow.setTypeface(mTf);
		
		// initNotify wires the toast views used by showBottomToast. queryCollectCount starts the
		// async bookmark count. language fills the language label from the current locale.
		initNotify(view);
		queryCollectCount();
		language();
		versionCtrl(view);
		initFaceBookLogin();
		initLoginInfo();

		// Scrolls only if setFrom(FORM_LOCKSCREEN) was called before the view was created.
		if (mFrom == FORM_LOCKSCREEN) {
			scrlloToLockScreen();
		}

		return view;
	}

	/**
	 * Shows the topic edit text and fills a modal popup with each topic's icon string from
	 * TopicLoader. Releasing a touch on the field opens the popup. Picking an entry writes it into
	 * the field and stores its index in topicForTest. The popup is built after the touch listener
	 * is set, but the listener only runs on later input.
	 */
	private void initTest(View view) {
		etTest = (EditText) view.findViewById(R.id.choose_topic_edit_text);
		etTest.setVisibility(View.VISIBLE);
		etTest.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// Only ACTION_UP opens the popup and is consumed, so one tap opens it once and
				// other touch events keep their default handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					listPopupWindow.show();
					result = true;
				}
				return result;
			}
		});
		ArrayList<TopicItem> topicItems = TopicLoader.loadTopics();
		for (TopicItem item : topicItems) {
			lists.add(item.icon);
		}
		listPopupWindow = new ListPopupWindow(view.getContext());
		listPopupWindow.setAdapter(new ArrayAdapter<String>(view.getContext(),
				android.R.layout.simple_list_item_1, lists));
		listPopupWindow.setAnchorView(etTest);
		listPopupWindow.setModal(true);
		listPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFF227700));
		listPopupWindow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// lists holds the icon strings in TopicLoader order, so the clicked position is
				// also the topic's index.
				String str = (String) lists.get(position);
				etTest.setText(str);
				topicForTest = position;
				listPopupWindow.dismiss();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// On becoming visible again, the preload switch is refreshed from the remote flag.
		if (!hidden) {
			freshCurrentCloutSetting();
		}
	}

	/**
	 * Same rule as in onCreateView: the remote flag applies only while the user has not yet tapped
	 * the preload switch.
	 */
	private void freshCurrentCloutSetting() {
		if (!ConfigManager.getInstance(AppContext.getContext()).isPreloadUse()) {
			boolean isPreloadOn = RemoteConfig.getBoolean(2, "us_section_preload",
					"preload_open", false);
			ConfigManager.getInstance(AppContext.getContext())
					.setPreloadLocal(isPreloadOn);
			mPreloadEnable.setSwitchState(isPreloadOn);
		}
	}

	

	/**
	 * Both visibility helpers ignore null views and only call setVisibility when the state would
	 * actually change.
	 */
	public void setViewGone(View view) {
		if (view != null) {
			if (view.getVisibility() != View.GONE) {
				view.setVisibility(View.GONE);
			}
		}
	}

	public void setViewVisible(View view) {
		if (view != null) {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// DebugConfig is read again on every resume so the debug label matches its current open or
		// closed state.
		initDebugSettingText();
		initLoginInfo();


	}

	@Override
	public void onPause() {
		super.onPause();
		// Every dialog this screen may have opened is dismissed when it pauses.
		if (mClearCacheDialog != null) {
			mClearCacheDialog.dismissDialog();
		}
		if(mOfflineDialog != null)
		{
			mOfflineDialog.dismissDialog();
		}
		if (mNotificationDialog != null) {
			mNotificationDialog.dismiss();
		}

	}

	/**
	 * Handles events by type and does nothing once isFinish reports true. A cleared cache shows a
	 * bottom toast, an added bookmark recounts bookmarks, an insta-view change stores and shows
	 * the new state, and a lock-screen change re-syncs that switch.
	 */
	public void onEventInUiThreadOffline(NewsEvent event) {
		if (isFinish()) {
			return;
		}
		if (event instanceof EventClearCache) {
			showBottomToast(ClipboardUtil.getString(AppContext
					.getContext(), R.string.onews__clear_cache_success));
		} else if (event instanceof EventAddBookmark) {
			onHandleEvent_EventAddBookmark((EventAddBookmark) event);
		} else if (event instanceof EventInstaViewSwitch) {
			setInstaViewSwitchFromEvent(((EventInstaViewSwitch)event).isEnabled());
		} else if (event instanceof EventLockScreenChanged) {
			initLockerScreen(true);
		}

	}

	@Override
	protected void onHandleEvent_EventAddBookmark(EventAddBookmark event) {
		queryCollectCount();
	}

	/**
	 * Sets a new logout click listener on each call (from onCreateView, onResume and
	 * changeLanguage), replacing the previous one.
	 */
	private void initLoginInfo() {

		mLogOutView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLogOutDialog();
			}
		});

	}

	/**
	 * Shows a confirm dialog with the logout text, a cancel button and no title. Both visibility
	 * callbacks are empty here.
	 */
	final void showLogOutDialog() {
		ConfirmDialog logOutDlg = new ConfirmDialog(mActivity, new VisibilityListener() {
			@Override
			public void onStart2() {

			}

			@Override
			public void onStop2() {

			}
		}, getString(R.string.logout_tips));
		logOutDlg.setCancelEnabled(true);
		logOutDlg.setTitleVisible(false);
		logOutDlg.setConfirmColor(R.color.onews_news_error_button_color_selected);
		logOutDlg.showDialog();
	}

	/**
	 * Puts the login row into its signed-out look: default picture, hidden logout text and the
	 * log-in label.
	 */
	private void showLogOut() {
		mLogInfoPic.setImageResource(R.drawable.login_nobody);
		mLogInfoOut.setVisibility(View.GONE);

		mLogInfoName.setText(R.string.log_in);

	}

	/**
	 * Loads the avatar through ImageCacheManager when a url is given and uses the default picture
	 * otherwise. It hides the arrow, shows the logout text, and shows the name shortened by
	 * getName.
	 */
	private void showLogIn(String url, String name) {

		if (!TextUtils.isEmpty(url)) {
			ImageCacheManager.getInstance()
					.displayImage(mLogInfoPic, url);

		} else {
			mLogInfoPic.setImageResource(R.drawable.login_nobody);

		}
		
		mLoginArrow.setVisibility(View.GONE);
		mLogInfoOut.setVisibility(View.VISIBLE);
		mLogInfoOut.setText(R.string.faceboo_log_out);
		mLogInfoName.setText(getName(name));

	}

	private void initFaceBookLogin() {
	}

	/**
	 * Hides the language row and its separator when SdkUtils reports that language settings are
	 * hidden.
	 */
	private void versionCtrl(View view) {
		if (SdkUtils.isLanguageSettingHidden()) {
			view.findViewById(R.id.setting_language).setVisibility(View.GONE);
			view.findViewById(R.id.setting_language_separated).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Only English and Spanish set a label. Any other language leaves the label's current text
	 * unchanged.
	 */
	private void language() {
		LanguageSetting curSetting = ConfigManager.getInstance(
				mActivity).getLocale(mActivity);
		String language = curSetting.getLanguage();
		if (LanguageSetting.langEnglish.equals(language)) {
			mLanguageContent.setText(R.string.settings_language_en);
		} else if (LanguageSetting.langSpanish.equals(language)) {
			mLanguageContent.setText(R.string.settings_language_es);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mActivity is set only for NewsActivity or FoodActivity hosts. With any other host it
		// stays null, and onFragmentSelected skips its reports.
		if (context != null && (context instanceof NewsActivity)) {
			mActivity = (NewsBaseUIActivity) (NewsActivity) context;
		}
		if (context != null && (context instanceof FoodActivity)) {
			mActivity = (NewsBaseUIActivity) (FoodActivity) context;
		}
	}

	protected RelativeLayout mToastTop;
	protected TextView mToastTopText;
	protected ObjectAnimator mToastTopAnimator;
	protected RelativeLayout mToastBottom;
	protected TextView mToastBottomText;
	protected ObjectAnimator mToastBottomAnimator;

	/**
	 * Each animator keeps alpha at 1 for four of its five evenly spaced keyframes and fades to 0
	 * on the last. With TIME_TOAST at 2000 ms, the four intervals are 500 ms each, so the toast
	 * stays fully opaque until 1500 ms and fades out over the final 500 ms.
	 */
	private void initNotify(View view) {
		mToastTop = (RelativeLayout) view.findViewById(R.id.news_toast_top);
		mToastTopText = (TextView) view.findViewById(R.id.news_top_toast_text);
		mToastTopAnimator = ObjectAnimator.ofFloat(mToastTop, "alpha", 1, 1, 1,
				1, 0);

		mToastBottom = (RelativeLayout) view
				.findViewById(R.id.news_toast_bottom);
		mToastBottomText = (TextView) view
				.findViewById(R.id.news_bottom_toast_text);
		mToastBottomAnimator = ObjectAnimator.ofFloat(mToastBottom, "alpha", 1,
				1, 1, 1, 0);
	}

	/**
	 * Reloads every row title from resources so the texts follow a new locale. It then refreshes
	 * the login, language and debug labels, and re-syncs the lock-screen switch 500 ms later
	 * through mHandler.
	 */
	private void changeLanguage() {

		String preload_string = getResources().getString(
				R.string.onews__setting_enable_wifi_top_title);

		mPreloadTitle.setText(preload_string);
		mNotificationTitle
				.setText(R.string.onews__setting_notification_title);

		mGifTitle.setText(R.string.onews__setting_gif_autoplay);
		mLocationTitle
				.setText(R.string.onews_sdk_setting_location_comment);

		mInstaViewTitle.setText(R.string.onews__setting_insta_view);
		mCollectTitle.setText(R.string.onews_my_bookmark);
		mWriterTxt.setText(R.string.onews__setting_writer);
		mCacheTitle.setText(R.string.onews__clear_cache);
		mLockerTitile
				.setText(R.string.onews__sdk_lockscreen_lock_news);

		mLanguageTitle.setText(R.string.onews__setting_language);
		mVersionTitle.setText(R.string.onews__version);
		mDownloadImgTitle
				.setText(R.string.onews__setting_wifi_download);
		mPolicyTitle.setText(R.string.onews__setting_policy);
		initLoginInfo();
		language();
		initDebugSettingText();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initLockerScreen(false);

			}
		}, 500);

	}

	/**
	 * Copies ConfigManager's lock-screen flag onto the switch. It is called at creation, on
	 * fragment selection, on the change event and after a language change.
	 */
	final void initLockerScreen(boolean isNotifyChange) {
		// onFragmentSelected may come before the view is built
		if (mLockscreenEnable != null) {
			mLockscreenEnable.setSwitchState(ConfigManager.getInstance(AppContext.getContext()).isLockScreenEnabled());
		}
	}

	private void sendOpenLockEvent() {

	}

	/**
	 * Shows the debug row only once it is unlocked. Its label reports whether DebugConfig is open
	 * or closed, and it is hidden otherwise.
	 */
	private void initDebugSettingText() {
		if (isDebugSetting) {
			mDebugSetting.setVisibility(View.VISIBLE);
			if (DebugConfig.getInstance().isDebugOpen()) {
				mDebugSetting.setText(ClipboardUtil.getString(AppContext
						.getContext(), R.string.onews__debug_open));
			} else {
				mDebugSetting.setText(ClipboardUtil.getString(AppContext
						.getContext(), R.string.onews__debug_close));
			}
		} else {
			mDebugSetting.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.setting_collect:
				NewsCollectActivity.start(getActivity());
				break;
			case R.id.onews__setting_version_layout:
				if (getfastClik()) {
					// The unlock is saved in AppPrefs, so the debug row stays visible after the
					// view is rebuilt.
					AppPrefs.getInstance(AppContext.getContext()).setDebugSettingEnabled(true);
					isDebugSetting = true;
					initDebugSettingText();
				}
				break;
			case R.id.setting_debug:
				startActivity(new Intent(getActivity(), NewsDebugSettingActivity.class));
				break;
			// Flips the stored wifi-image flag and the switch, then reports the new state. The
			// expression below gives action 1 when the new value is off and 2 when it is on. For
			// example, if the flag was on, it becomes off, !false is true, and 1 is sent.
			case R.id.setting_wifi_img_enable:
				if (AppPrefs.getInstance(AppContext.getContext())
						.isWifiImageEnabled()) {
					AppPrefs
							.getInstance(
									AppContext.getContext())
							.setWifiImageEnabled(false);
					mWifiImgEnable.setSwitchState(false);

				} else {
					AppPrefs
							.getInstance(
									AppContext.getContext())
							.setWifiImageEnabled(true);
					mWifiImgEnable.setSwitchState(true);

				}

				report(!AppPrefs
						.getInstance(
								AppContext.getContext())
						.isWifiImageEnabled() ? 1 : 2);
				break;
			case R.id.setting_insta_img_enable:
				// Updates the switch first and the preference second. The report uses type 4 with
				// action 2 when turned on and 1 when turned off.
				final boolean isInstaViewOn = AppPrefs.getInstance(AppContext.getContext()).isInstaViewEnabled();
				mInstaViewEnable.setSwitchState(!isInstaViewOn);
				AppPrefs.getInstance(AppContext.getContext()).setInstaViewEnabled(!isInstaViewOn);
				SettingReport insta_report = new SettingReport();
				insta_report.setType((byte) 4);
				insta_report.setAction(!isInstaViewOn ? (byte) 2 : (byte) 1);
				insta_report.report();
				break;
			case R.id.setting_writer:

				
				openWriter();
				break;
			case R.id.setting_notification_antispam:

				  if
				  (AppPrefs.getInstance(AppContext.getContext()).isNotificationEnabled
				  ()) {
				  AppPrefs
				  .getInstance(AppContext
				  .getContext()).setNotificationEnabled(false);
				  mNotificationEnable.setSwitchState(false);

				  } else {
				  AppPrefs
				  .getInstance(AppContext
				  .getContext()).setNotificationEnabled(true);
				  mNotificationEnable.setSwitchState(true);
				  if (mNotificationDialog != null) {
				  mNotificationDialog.show();
				  }
				  }

				break;
			case R.id.setting_wifi_preload:
				// Marks that the user has made a choice, so the remote flag no longer overwrites
				// the local preload value in onCreateView or freshCurrentCloutSetting.
				ConfigManager.getInstance(AppContext.getContext())
						.setPreloadUse(true);
				if (ConfigManager.getInstance(AppContext.getContext())
						.isEnabled()) {

					ConfigManager.getInstance(
							AppContext.getContext())
							.setPreloadLocal(false);
					mPreloadEnable.setSwitchState(false);

				} else {
					ConfigManager.getInstance(
							AppContext.getContext())
							.setPreloadLocal(true);
					mPreloadEnable.setSwitchState(true);

				}

				break;
			case R.id.setting_gif_auto_play:
				// Same pattern as insta view, but reported with type 3. Action 2 means turned on
				// and 1 means turned off.
				final boolean isAutoGifOn = AppPrefs.getInstance(AppContext.getContext()).isGifAutoPlayEnabled();
				mAutoPlayGifEnable.setSwitchState(!isAutoGifOn);
				AppPrefs.getInstance(AppContext.getContext()).setGifAutoPlayEnabled(!isAutoGifOn);
				SettingReport gif_report = new SettingReport();
				gif_report.setType((byte) 3);
				gif_report.setAction(!isAutoGifOn ? (byte) 2 : (byte) 1);
				gif_report.report();
				break;
			case R.id.setting_enable_location_title_switch:
			  // Location uses the same report type 3 and the same action encoding as the GIF row.
			  final boolean enableLocation = AppPrefs.getInstance(AppContext.getContext()).isLocationEnabled();
		      mLocationEnable.setSwitchState(!enableLocation);
		      AppPrefs.getInstance(AppContext.getContext()).setLocationEnabled(!enableLocation);
		      SettingReport location_report = new SettingReport();
		      location_report.setType((byte) 3);
		      location_report.setAction(!enableLocation ? (byte) 2 : (byte) 1);
		      location_report.report();
		      break;
			case R.id.setting_lockscreen:

				ConfigManager.getInstance(AppContext.getContext()).enableLockScreenUse();
				// The current flag is read after enableLockScreenUse, and the new state is its
				// negation.
				final boolean enableLockScreen = ConfigManager.getInstance(AppContext.getContext()).isLockScreenEnabled();

				// FontSizeReporter.send runs only when the lock screen goes from off to on.
				if (!enableLockScreen) {
					FontSizeReporter.send();
				}

				mLockscreenEnable.setSwitchState(!enableLockScreen);

				ConfigManager.getInstance(AppContext.getContext()).setLockScreenEnabled(!enableLockScreen);
				 
				// The new state is read back from ConfigManager: typeTwo when on and typeOne when
				// off. actionTwo is used when the screen came from the lock screen.
				// lockscreenReport puts its type parameter into setAction and its action parameter
				// into setSource.
				lockscreenReport(ConfigManager.getInstance(AppContext.getContext()).isLockScreenEnabled() ? SettingReport.typeTwo : SettingReport.typeOne,mFrom == FORM_LOCKSCREEN ? SettingReport.actionTwo : SettingReport.actionOne);
				
				// Called after the new lock-screen state has been saved.
				PushUtils.update(AppContext.getContext());

				break;
			default:
				break;

			}
		}
	}

	private void openWriter() {
		// Opens the writer address in NewsWebViewDetailActivity from the host activity.
		NewsWebViewDetailActivity.open(mActivity, OPENCMS_WRITER, 58);
	}

	/**
	 * Adds one tap and shows a count toast on every tap except the one where the count equals the
	 * target. Taps 1 to 7 show toasts and return false. Tap 8 shows no toast and returns true. Tap
	 * 9 and later show their count and return true again.
	 */
	private boolean getfastClik() {

		  mFastClikNum++;
		  if (mClickToTalNum - mFastClikNum != 0) {
		  ClickCountToast.show(mActivity, mFastClikNum);
		  }
		  return mFastClikNum >= mClickToTalNum;
	}

	/**
	 * Reports a wifi-image toggle as type 1 with the action chosen by the caller.
	 */
	private void report(int action) {
		SettingReport report = new SettingReport();
		report.setType((byte) 1);
		report.setAction((byte) action);
		report.report();
	}
	
	/**
	 * Reports with type typeFive. The lock state goes into the action field and the screen origin
	 * into the source field.
	 */
	private void lockscreenReport(byte type,byte action){
		SettingReport report = new SettingReport();
		report.setType(SettingReport.typeFive);
		report.setAction(type);
		report.setSource(action);
		report.report();
	}

	/**
	 * Does nothing until initNotify has set the views and animator. Cancelling first restarts the
	 * fade when a toast is already showing.
	 */
	protected void showTopToast(String text) {
		if (mToastTopAnimator == null || mToastTop == null
				|| mToastTopText == null) {
			return;
		}
		mToastTopAnimator.cancel();
		mToastTop.setVisibility(View.VISIBLE);
		mToastTopText.setText(text);
		mToastTopAnimator.setDuration(TIME_TOAST);
		mToastTopAnimator.start();
	}

	protected void showBottomToast(String text) {
		if (mToastBottomAnimator == null || mToastBottom == null
				|| mToastBottomText == null) {
			return;
		}
		mToastBottomAnimator.cancel();
		mToastBottom.setVisibility(View.VISIBLE);
		mToastBottomText.setText(text);
		mToastBottomAnimator.setDuration(TIME_TOAST);
		mToastBottomAnimator.start();
	}

	private boolean infocReport = false;

	/**
	 * Sends the show and active reports only when the host activity is known, then re-syncs the
	 * lock switch. That may happen before the view exists, which is why initLockerScreen checks
	 * for null.
	 */
	public void onFragmentSelected() {
		infocReport = true;
		if (mActivity != null) {
			new SettingShowReport().report();
			new ActiveReport()
					.setCType(3).report();
		}
		initLockerScreen(false);
	}

	/**
	 * Clears the flag set by onFragmentSelected.
	 */
	public void onFragmentUnSelected() {
		if (infocReport) {
			infocReport = false;
		}

	}

	public void onFragmentOpenImgEnable() {

	}

	/**
	 * Removes the shared runnable from BackgroundTask before posting it again, so repeated
	 * bookmark events reuse the same task object.
	 */
	private void queryCollectCount() {
		initQueryCollet();
		BackgroundTask.remove(mQueryCollectCountRun);
		BackgroundTask.post(mQueryCollectCountRun);
	}



	/**
	 * The runnable runs off the UI thread. It reads the count from NewsStorage into collectCount,
	 * then removes any pending UI update from mHandler and posts a fresh one to show the count.
	 */
	private void initQueryCollet() {
		if (mQueryCollectCountRun == null) {
			mQueryCollectCountRun = new Runnable() {

				@Override
				public void run() {
					collectCount = NewsStorage
							.getInstance()
							.getCollectCount();
					mHandler.removeCallbacks(mUpdateCollectCountRun);
					mHandler.post(mUpdateCollectCountRun);
				}
			};
		}
	}

	/**
	 * A count of zero or less clears the label instead of showing "0".
	 */
	Runnable mUpdateCollectCountRun = new Runnable() {
		
		@Override
		public void run() {
			if (collectCount > 0) {
				mCollectCountTv.setText(String.valueOf(collectCount));
			} else {
				mCollectCountTv.setText("");
			}
		}
	};
	
	/**
	 * The preference is saved even when the insta-view row is hidden and its switch is null.
	 */
	private void setInstaViewSwitchFromEvent(boolean enable) {
    if(mInstaViewEnable!=null) {
      mInstaViewEnable.setSwitchState(enable);
    }
    AppPrefs.getInstance(AppContext.getContext()).setInstaViewEnabled(enable);
  }
	
	/**
	 * Null or empty names are returned unchanged. Names over 20 characters keep their first 20
	 * characters plus "...", so a 25-character name shows as 23 characters.
	 */
	private String getName(String name){
		if(TextUtils.isEmpty(name)){
			return name;
		}
		
		if(name.length() > 20){
			return name.substring(0, 20) + "...";
		}
		else{
			return name;
		}
	}
	
	/**
	 * Read by onCreateView to decide on the scroll, and by every lock-screen toggle as the report
	 * source.
	 */
	public void setFrom(int from){
		mFrom = from;
	}
	
	/**
	 * The scroll is posted so it runs after the ScrollView has been laid out. It scrolls to a
	 * fixed 288 dp, converted to pixels, so 576 px on a screen with density 2.
	 */
	public void scrlloToLockScreen() {

		if (sv_content != null) {
			sv_content.post(new Runnable() {

				@Override
				public void run() {
					sv_content.scrollTo(0, DimenUtil.dpToPx(288));

				}
			});
		}
	}
}
