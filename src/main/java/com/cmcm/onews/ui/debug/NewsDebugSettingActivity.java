/*
 * Debug settings screen that turns preference edits into debug configuration changes and developer
 * actions. onCreate inflates the preference XML and loads the host and language option arrays, and
 * initPreferences binds the preferences and sends most clicks to onPreferenceClick. onResume fills
 * summaries from DebugConfig and registers the change listener, and onPause removes it. Toggles
 * are forwarded to DebugConfig, while text entries start lookups or open pages and are then reset
 * to "". A lookup by content id runs a NewsQueryTask whose result reaches the main thread through
 * handler, and bus events are replayed on the UI thread, where a RestartEvent restarts the
 * screens.
 */
package com.cmcm.onews.ui.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.base.crash.MyCrashHandler;
import com.cm.kinfoc.PackageUtil;
import com.cmcm.onews.check.TotalCheck;
import com.cmcm.onews.core.NewsLifecycle;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.NewsEventListener;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.event.RestartEvent;
import com.cmcm.onews.loader.NewsQueryParams;
import com.cmcm.onews.loader.NewsQueryResult;
import com.cmcm.onews.loader.NewsQueryTask;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.NewsVideo;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.navigation.OnewsUriHandler;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.ui.NewsLauncher;
import com.cmcm.onews.ui.NewsSdkAltasActivity;
import com.cmcm.onews.ui.debug.console.ConsoleActivity;
import com.cmcm.onews.util.AndroidIdUtil;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.font.FontManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The activity is its own listener for preference changes, preference clicks, the title back
 * button and bus events, so each registration made in onCreate or onResume is undone in onDestroy
 * or onPause.
 */
@SuppressWarnings("deprecation")
public class NewsDebugSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener, NewsEventListener {
	
	/**
	 * Taken from the preference screen on each onResume; the host and language dialogs write
	 * through it, so they rely on onResume having run.
	 */
	SharedPreferences prefs;

	private CheckBoxPreference totalCheckPreference;
	private CheckBoxPreference newsListDebugModePreference;
	private CheckBoxPreference newsListSourcePreference;
	private CheckBoxPreference newsListPubtimePreference;
	private EditTextPreference extraParamsPreference;

	/**
	 * Filled from resources in onCreate; positions in these arrays are what the ITEM_* constants
	 * index in the host and language dialogs.
	 */
	String[] requestHostOptions = null;
	String[] reportHostOptions = null;
	String[] languageOptions = null;

	Preference requestHostPreference;
	Preference reportHostPreference;
	private Preference clearAllTablePreference;
	private Preference crashLogPreference;
	private Preference newsTestPreference;
	private Preference infocFilePreference;

	private EditTextPreference searchContentIdPreference;
	private EditTextPreference openNewsUriPreference;
	private EditTextPreference shuangjiPreference;
	private EditTextPreference modifyAndroidIdPreference;
	
	private Preference mainConsolePreference;
	
	Preference androidIdPreference;
	Preference languagePreference;
	private Preference versionCodePreference; 
	
	/**
	 * Both indexes are recomputed at the start of each host dialog, so the initial value of 1 is
	 * never shown.
	 */
	private int requestHostIndex = 1;
	private int reportHostIndex = 1;
	
	/**
	 * These values serve both as positions in the dialog lists and as message codes:
	 * loadNewsByType posts ITEM_FIRST results to handler and opens pages directly for ITEM_THIRD,
	 * ITEM_FIFTH and ITEM_SIXTH.
	 */
	private final int ITEM_FIRST = 0;
	private final int ITEM_SECOND = 1;
	private final int ITEM_THIRD = 2;
	private final int ITEM_FOURTH = 3;
	private final int ITEM_FIFTH = 4;
	private final int ITEM_SIXTH = 5;
	
	
	/**
	 * Holds the pending choice while the language dialog is open; the OK button saves it.
	 */
	int selectedLanguageIndex; 
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it is bound to that looper and handleMessage runs where UI calls are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ITEM_FIRST:
				// A null result, a null response or an empty list all end in a toast; otherwise
				// the first item opens in the detail page, using the scenario that loadNewsByType
				// stored before it started the query.
				NewsQueryResult result = (NewsQueryResult) msg.obj;
				if (result == null || result.response == null) {
					showToast("暂未找到对应的新闻");
					return;
				}
				List<NewsItem> list = result.response.getNewsList();
				
				if (list == null || list.isEmpty()) {
					showToast("暂未找到对应的新闻");
					return;
				}
				Bundle extra = new Bundle();
				//相关新闻添加上下文本参数
				extra.putString(":related_contentid", list.get(0).getContentId());
				NewsSdk.INSTAMCE.openNewsDetail(NewsDebugSettingActivity.this, scenario, list.get(0), 55, extra);
				break;
			case ITEM_SECOND:
				// Same checks as the case above, but the first item is handed to playVideo instead
				// of the detail page.
				NewsQueryResult result_video = (NewsQueryResult) msg.obj;
				if (result_video == null || result_video.response == null) {
					showToast("暂未找到对应的新闻");
					return;
				}
				
				List<NewsItem> list_video = result_video.response.getNewsList();
				if (list_video == null || list_video.isEmpty()) {
					showToast("暂未找到对应的新闻");
					return;
				}
				 playVideo(NewsDebugSettingActivity.this, list_video.get(0), scenario);
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before the content is set up; its result tells whether
		// the custom title is supported, and only then is the title layout installed.
		boolean useLogo = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		
		// Both registrations are reversed in onDestroy, and the lifecycle registration lets
		// finishAll close this screen on restart.
		NewsLifecycle.INSTANCE.addActivity(this);
		NewsEventBus.getInstance().register(this);
		if (useLogo) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.news_debug_title);
		}
		
		((TextView)findViewById(R.id.title_back)).setTypeface(FontManager.getInstance().getTypeface(this));
		// Clicks on the title back view go to onClick, which finishes the activity.
		findViewById(R.id.title_back).setOnClickListener(this);
		// Must run before initPreferences, because findPreference only finds keys in the inflated
		// hierarchy.
		addPreferencesFromResource(R.xml.news_debug_setting);
		
		// Loaded before onResume and the dialogs index into them.
		languageOptions = getResources().getStringArray(R.array.languages);
		requestHostOptions = getResources().getStringArray(R.array.request_hosts);
		reportHostOptions = getResources().getStringArray(R.array.report_hosts);
		initPreferences();
	}
	@Override
	public final void onEvent(NewsEvent ev) {
		final NewsEvent event = ev;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleEvent(event);
			}
		});
	}

	protected void handleEvent(NewsEvent event) {
		// Only RestartEvent is acted on: every tracked activity is finished, then the restart
		// action is started as an implicit intent.
		if (event instanceof RestartEvent) {
			NewsLifecycle.INSTANCE.finishAll();
			
			startActivity(new Intent("com.cmcm.onews.ui.debug.action_restart"));
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		NewsLifecycle.INSTANCE.removeActivity(this);
		NewsEventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Keys must match the preference XML exactly as spelled here; an unknown key gives null and
	 * fails at the first call on it, and a wrong preference type fails the cast.
	 */
	@SuppressWarnings("deprecation")
	private void initPreferences() {
		totalCheckPreference = (CheckBoxPreference) findPreference("tatol_check_key");
		requestHostPreference = findPreference("ruquest_host_key");
		extraParamsPreference = (EditTextPreference) findPreference("request_extra_params_key");
		reportHostPreference = findPreference("report_host_key");
		newsListDebugModePreference = (CheckBoxPreference) findPreference("news_list_debug_mode");
		newsListSourcePreference = (CheckBoxPreference) findPreference("news_list_source_key");
		newsListPubtimePreference = (CheckBoxPreference) findPreference("news_list_pubtime_key");
		clearAllTablePreference = findPreference("clear_all_table_key");
		searchContentIdPreference = (EditTextPreference) findPreference("search_content_id_key");
		androidIdPreference = findPreference("android_id_key");
		languagePreference = findPreference("setting_language_key");
		crashLogPreference = findPreference("crash_log_key");
		newsTestPreference = findPreference("news_test_key");
		mainConsolePreference = findPreference("into_main_console");
		openNewsUriPreference = (EditTextPreference) findPreference("opennews_uri");
		shuangjiPreference = (EditTextPreference) findPreference("show_news_shuangji_key");
		versionCodePreference = findPreference("version_code");
		infocFilePreference = findPreference("infoc_file_key");
		modifyAndroidIdPreference = (EditTextPreference) findPreference("modify_android_id");
		modifyAndroidIdPreference.setSummary("取消修改，请输入空字符即可!");
		
		// Copies the shown id; the "" + prefix turns a null summary into the text "null".
		// Returning false leaves the click to the default handling.
		androidIdPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				ClipboardUtil.copy(NewsSdk.INSTAMCE.getAppContext(), "" + androidIdPreference.getSummary());
				showToast("已复制");
				return false;
			}
		});
		versionCodePreference.setTitle("VersionCode: "+String.valueOf(PackageUtil.getVersionCode(this, getPackageName())));
		
		// The summary keeps its XML default when no id is returned.
		String androidId = AndroidIdUtil.getAndroidId(this);
		if (androidId != null) {
			androidIdPreference.setSummary(androidId);
		}
		// Needs clearAllTablePreference, which was bound above.
		updateDbSizeSummary();
		// All of these clicks go to onPreferenceClick, which branches on the preference key.
		clearAllTablePreference.setOnPreferenceClickListener(this);
		requestHostPreference.setOnPreferenceClickListener(this);
		reportHostPreference.setOnPreferenceClickListener(this);
		languagePreference.setOnPreferenceClickListener(this);
		crashLogPreference.setOnPreferenceClickListener(this);
		newsTestPreference.setOnPreferenceClickListener(this);
		mainConsolePreference.setOnPreferenceClickListener(this);
		infocFilePreference.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		prefs = getPreferenceScreen().getSharedPreferences();
		
		// A non-empty debug override is shown; otherwise the summary falls back to the host the
		// SDK is using now.
		String requestHost = DebugConfig.getInstance().getRequestHost();
		String reportHost = DebugConfig.getInstance().getReportHost();
		
		if (!TextUtils.isEmpty(requestHost)) {
			requestHostPreference.setSummary(requestHost);
		} else {
			requestHostPreference.setSummary(NewsSdk.INSTAMCE.getRequestHost());
		}
		if (!TextUtils.isEmpty(reportHost)) {
			reportHostPreference.setSummary(reportHost);
		} else {
			reportHostPreference.setSummary(NewsSdk.INSTAMCE.getReportHost());
		}
		
		extraParamsPreference.setSummary(DebugConfig.getInstance().getExtraParams());
	
		int languageIndex = DebugConfig.getInstance().getLanguageIndex();
		// The stored index must lie inside languages. chooseLanguage only saves positions of languages.
		languagePreference.setSummary(languageOptions[languageIndex]);
		
		// Paired with the unregister in onPause, so changes made while the screen is paused are
		// not handled here.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
	
	/**
	 * Written by loadNewsByType and read by handler when a query result arrives; it is the field
	 * that is read, not a copy.
	 */
	ONewsScenario scenario = null;
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// Every branch ends by returning false, so the framework's default click handling still
		// runs.
		if (preference.getKey().equals("ruquest_host_key")) {
			switchRequestHost();
			
		} else if (preference.getKey().equals("clear_all_table_key")) {
			confirmClearCache();
			
			
		} else if (preference.getKey().equals("setting_language_key")) {
			chooseLanguage();
			
		} else if (preference.getKey().equals("report_host_key")) {
			switchReportHost();
			
		} else if (preference.getKey().equals("crash_log_key")) {
			MyCrashHandler.getInstance().showLastLogs();
			
		}else if (preference.getKey().equals("news_test_key")) {
			// Sends the value currently held by DebugConfig for the news test setting.
			FontSizeReporter.report(DebugConfig.getInstance().getNewsTestValue());
			
		} else if (preference.getKey().equals("into_main_console")) {
			ConsoleActivity.start(this, NewsSdk.INSTAMCE.hashCode());
			
		} else if(preference.getKey().equals("infoc_file_key")){
			
			// Counts the files in the directory returned for argument 0. A null directory, or a
			// null from listFiles (not a directory or an I/O error), ends the click early. Each
			// plain file goes to the first name prefix it matches, subdirectories are skipped, and
			// names that match nothing are only logged. The counts go to the log, not to the
			// screen.
			File directory = NewsSdk.INSTAMCE.getController().getInfocDirectory(NewsSdk.INSTAMCE.getAppContext(), 0);
			if (directory == null) {
				Log.i("dbg_infoc", " is null ===============");
				return false;
			}
			
			File[] files = directory.listFiles();
			if (files == null) {
				return false;
			}
			Log.i("dbg_infoc", " files length = " + files.length);
			int juhe_num = 0;
			int adtrace_num = 0;
			int active = 0;
			int img_trace = 0;
			int listtime = 0;
			int apiperformance = 0;
			int adpos = 0;
			int newsaction = 0;
			for (File file : files) {
				if (file.isFile()) {
					String name = file.getName();
					Log.i("dbg_infoc", " fileName = " + file.getName());
					if (name.startsWith("newsrepublicus_juhe")) {
						juhe_num++;
					} else if (name.startsWith("newsrepublicus_adtrace_num")) {
						adtrace_num++;
					} else if (name.startsWith("newsrepublicus_active")) {
						active++;
					} else if (name.startsWith("newsrepublicus_img_trace")) {
						img_trace++;
					} else if (name.startsWith("newsrepublicus_listtime")) {
						listtime++;
					} else if (name.startsWith("newsrepublicus_apiperformance")) {
						apiperformance++;
					} else if (name.startsWith("newsrepublicus_adpos")) {
						adpos++;
					} else if (name.startsWith("newsrepublicus_newsaction")) {
						newsaction++;
					}
				}
			}

			Log.i("dbg_infoc", " juhe_num  = " + juhe_num);
			Log.i("dbg_infoc", " adtrace_num  = " + adtrace_num);
			Log.i("dbg_infoc", " active  = " + active);
			Log.i("dbg_infoc", " img_trace  = " + img_trace);
			Log.i("dbg_infoc", " listtime  = " + listtime);
			Log.i("dbg_infoc", " apiperformance  = " + apiperformance);
			Log.i("dbg_infoc", " adpos  = " + adpos);
			Log.i("dbg_infoc", " newsaction  = " + newsaction);
		}
		
		return false;
	}

	
	/**
	 * Called after every committed change, including the resets to "" that this method makes
	 * itself, so each branch that resets must accept an empty value on the second call.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			final String key) {
		// The setting is re-read first; TotalCheck is stopped only when it ends up disabled.
		if (key.equals("tatol_check_key")) {
			DebugConfig.getInstance().updateTotalCheck();
			if(!DebugConfig.getInstance().isTotalCheckEnabled()){
				TotalCheck.stop();
			}
		} else if (key.equals("ruquest_host_key") || key.equals("report_host_key")) {
		} else if (key.equals("request_extra_params_key")) {
			DebugConfig.getInstance().updateExtraParams();
			extraParamsPreference.setSummary(DebugConfig.getInstance().getExtraParams());
		} else if (key.equals("search_content_id_key")) {
			// The id starts a query coded ITEM_FIRST, then the field is reset so the same id can
			// be entered again; the follow-up call with "" is dropped by the empty check in
			// loadNewsByType.
			String searchContentId = sharedPreferences.getString(key, "");
			
			loadNewsByType(searchContentId, ITEM_FIRST);
			sharedPreferences.edit().putString(key, "").commit();
		} else if (key.equals("news_list_debug_mode")) {
			DebugConfig.getInstance().updateNewsListDebugMode();
		} else if (key.equals("news_list_source_key")) {
			DebugConfig.getInstance().updateNewsListSource();
		} else if (key.equals("news_list_pubtime_key")) {
			DebugConfig.getInstance().updateNewsListPubtime();
		} else if (key.equals("news_list_author_key")) {
			DebugConfig.getInstance().updateNewsListAuthor();
		} else if (key.equals("news_detail_font_edit_key")) {
			DebugConfig.getInstance().updateNewsDetailFontEdit();
		} else if (key.equals("enable_detail_page_webview_debug")) {
			DebugConfig.getInstance().updateDetailPageWebViewDebug();
		} else if (key.equals("close_push_repeat_key")) {
			DebugConfig.getInstance().updateClosePushRepeat();
		} else if (key.equals("close_push_newsid_repeat_key")) {
			DebugConfig.getInstance().updateClosePushNewsIdRepeat();
		} else if (key.equals("show_news_id_key")) {
			DebugConfig.getInstance().updateShowNewsId();
		} else if (key.equals("show_notification_news_id_key")) {
			DebugConfig.getInstance().updateShowNotificationNewsId();
		} else if (key.equals("show_push_type_key")) {
			DebugConfig.getInstance().updateShowPushType();
		} else if (key.equals("setting_language_key")) {
			DebugConfig.getInstance().updateLanguage();
		}else if (key.equals("show_news_load_key")) {
			DebugConfig.getInstance().updateShowNewsLoad();
			if (DebugConfig.getInstance().isShowNewsLoad()) {
				showLoadLog();
			}
		} else if (key.equals("show_news_album_key")) {
			// ITEM_THIRD opens the album directly, without a query.
			String news_albumId = sharedPreferences.getString(key, "");
			loadNewsByType(news_albumId, ITEM_THIRD);
			
			sharedPreferences.edit().putString(key, "").commit();
		} else if (key.equals("news_translate_key")){
			DebugConfig.getInstance().updateNewsTranslate();
		} else if (key.equals("news_console_key")) {
			DebugConfig.getInstance().updateNewsConsole();
			FontSizeReporter.onConsoleChanged();
		} else if (key.equals("news_test_key")) {
			DebugConfig.getInstance().updateNewsTest();
		} else if (key.equals("news_cpack_key")){
			DebugConfig.getInstance().updateNewsCpack();
		} else if (key.equals("show_news_shuangji_key")){
			// The value is split on "@": "u@c" sets url u and content id c, while "u" sets only
			// the url. Any other count of parts launches an item with neither field set. The reset
			// sits inside the non-empty check, so the follow-up call with "" skips the whole
			// block.
			String shuangjiNews = sharedPreferences.getString(key, "");
			
			if (!TextUtils.isEmpty(shuangjiNews)) {
				String[] aa = shuangjiNews.split("@");
				NewsItem item = new NewsItem();
				if(aa.length == 1){
					item.setUrl(aa[0]);
				}
				else if(aa.length == 2){
					item.setUrl(aa[0]);
					item.setContentId(aa[1]);
				}
				item.setDisplayType("0x08");
				NewsLauncher.startDetailActivity(this, item, ONewsScenario.createDefault(), 99);
				
				sharedPreferences.edit().putString(key, "").commit();
				SdkLog.log("aa");
			}
			
		} else if(key.equals("newsDetail_body_translate_key")){
			DebugConfig.getInstance().updateNewsDetailBodyTranslate();
		} else if (key.equals("opennews_uri")) {
			String url = sharedPreferences.getString(key, "");
			OnewsUriHandler.handleUrl(url, this);
			// After this reset the listener runs once more with "", so handleUrl is also called with
			// an empty string.
			sharedPreferences.edit().putString(key, "").commit();
		} else if (key.equals("show_news_shuangji_by_id_key")){
			String showNewsShuangJiById = sharedPreferences.getString(key, "");
			loadNewsByType(showNewsShuangJiById, ITEM_FIFTH);
			sharedPreferences.edit().putString(key, "").commit();
		} else if (key.equals("show_news_pictures_by_id_key")){
			// ITEM_SIXTH opens the picture atlas directly for the given content id.
			String showNewsPicturesById = sharedPreferences.getString(key, "");
			loadNewsByType(showNewsPicturesById, ITEM_SIXTH);
			sharedPreferences.edit().putString(key, "").commit();
		} else if (key.equals("news_list_open_pic_key")) {
			DebugConfig.getInstance().updateNewsListOpenPic();
		} else if (key.equals("wifi_not_auto_download_body_key")){
			DebugConfig.getInstance().updateWifiNotAutoDownloadBody();
		} else if ("modify_android_id".equals(key)) {
			// Leading and trailing spaces are removed, so an entry of only spaces saves "" and the
			// summary returns to the id AndroidIdUtil reports. A non-empty value is saved but
			// leaves the summary as it is.
			String aid = sharedPreferences.getString(key, "").trim();
			SdkLog.log("debugAndroid", "debug_aid = " + aid);
			DebugConfig.getInstance().setDebugAndroidId(aid);
			
			if (TextUtils.isEmpty(aid)) {
				androidIdPreference.setSummary(AndroidIdUtil.getAndroidId(this));
			}
		}
		
	}
	
	
	/**
	 * A missing database file is shown as "0KB", while formatSize of an existing empty file would
	 * give "0B".
	 */
	final void updateDbSizeSummary() {
		 String path = NewsSdk.INSTAMCE.getAppContext().getDatabasePath("onews.db").getPath();
		 File file = new File(path);
		 if(file.exists()) {
			 clearAllTablePreference.setSummary("数据库大小 ： " + formatSize(fileSize(file)));
		 } else {
			 clearAllTablePreference.setSummary("数据库大小 ： " + "0KB");
		 }
	}
	
	/** 取得文件大小 */
	private static long fileSize(final File f) {
	    // The size is the available() count of a freshly opened stream. If opening or reading
	    // fails, the stack trace is printed and 0 is returned, and the stream is closed in finally
	    // whenever it was opened.
	    long size = 0;
	    FileInputStream fis = null;
	    try {
	        fis = new FileInputStream(f);
	        size = fis.available();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (fis != null) {
	            try {
	                fis.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return size;
	}
	
	/**
	 * The limits are powers of 1024, and "#.00" always prints two decimals. For example, 512
	 * becomes "512.00B", 1536 becomes 1536/1024 = "1.50KB", and 5000000 becomes 4.768… = "4.77MB".
	 */
	private static  String formatSize(final long size) {
	    String hrSize = null;
	    final DecimalFormat dec = new DecimalFormat("#.00");
	    if (size != 0) {
	        if (size < 1024) {
	            hrSize = dec.format(size).concat("B");
	        } else if (size < 1048576) {
	            hrSize = dec.format(size / 1024D).concat("KB");
	        } else if (size < 1073741824) {
	            hrSize = dec.format(size / 1048576D).concat("MB");
	        } else {
	            hrSize = dec.format(size / 1073741824D).concat("GB");
	        }
	    } else {
	        hrSize = "0B";
	    }
	    return hrSize;
	}
	
	//依据类型打开或查询相应新闻，查询结果交给handler处理
	private void loadNewsByType(String str, final int type) {
		
		// Null or empty input returns at once; this also absorbs the extra listener call with ""
		// after each field reset.
		if (str == null || TextUtils.isEmpty(str)) {
			return;
		}
		
		scenario = ONewsScenario.createDefault();
		// ITEM_THIRD, ITEM_FIFTH and ITEM_SIXTH open pages directly and return; any other type
		// falls through to a query by content id.
		if (type == ITEM_THIRD) {
			openAlbum(scenario, str);
			return;   
		};
		if (type == ITEM_FIFTH) {
			openShuangjiById(str);
			return;
		}
		if (type == ITEM_SIXTH) {
			openAtlas(str);
			return;
		}
		
		// The query asks for one content id by id. onResult posts the result to handler with what
		// set to type, so opening the page happens on the main thread.
		final NewsQueryParams params = new NewsQueryParams(scenario);
		params.getContentIds().add(str);
		params.setQueryById(true);
		new NewsQueryTask() {

			@Override
			protected void onResult(NewsQueryResult result) {
				super.onResult(result);

				Message message = handler.obtainMessage();
				message.what = type;
				message.obj = result;
				handler.sendMessage(message);
			}
		}.execute(params);
	}
	
	//打开专辑
	private void openAlbum(ONewsScenario scenario,String albumId){
		NewsSdk.INSTAMCE.getController().openAlbum(this, scenario, albumId); 
	}
	
	//打开图集
	private void openAtlas(String itemId){
		// Builds a fresh default scenario and an item carrying only the content id; the atlas
		// screen gets nothing else about the item.
		ONewsScenario scenario = ONewsScenario.createDefault();
    	NewsItem item = new NewsItem();
        item.setContentId(itemId);
        NewsSdkAltasActivity.start(this, item, scenario, 99);

	}
	
	//打开双击
	private void openShuangjiById(String itemId){
	}
	final void showToast(String text) {
	    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Called only when the load-log setting has just been switched on; it shows the log stored in
	 * AppPrefs with a single dismiss button.
	 */
	private void showLoadLog() {
		String loadLog = AppPrefs.getInstance(this).getLoadLog();
		new AlertDialog.Builder(this).setTitle("详情页加载流程日志").setMessage(loadLog)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}})
		.create().show();
	}
	/**
	 * Nothing happens until the positive button is pressed; that dismisses the dialog and runs
	 * ClearCacheTask with an empty argument array.
	 */
	private void confirmClearCache() {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("清理本地缓存").setMessage("清除本地缓存并重启APP").setPositiveButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					new ClearCacheTask(NewsDebugSettingActivity.this).execute(new Integer[0]);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			
			dialog.show();
	}
	
	/**
	 * Preselects the entry that matches the SDK's current request host: a match with [0] gives 0,
	 * a match with [1] gives 1, and anything else gives 2. At least two entries are needed because
	 * [0] and [1] are read.
	 */
	private void switchRequestHost() {
		String requestHost = NewsSdk.INSTAMCE.getRequestHost();
		if (requestHostOptions[ITEM_FIRST].equals(requestHost)) {
			requestHostIndex = ITEM_FIRST;
		} else if (requestHostOptions[ITEM_SECOND].equals(requestHost)) {
			requestHostIndex = ITEM_SECOND;
		} else {
			requestHostIndex = ITEM_THIRD;
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("切换Host").setSingleChoiceItems(requestHostOptions, requestHostIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Commits the chosen host under the request host key through prefs, which the
				// change listener then receives.
				requestHostPreference.setSummary(requestHostOptions[which]);
				prefs.edit().putString("ruquest_host_key", requestHostOptions[which]).commit();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	private void switchReportHost() {
		String reportHost = NewsSdk.INSTAMCE.getReportHost();
		// Only two outcomes here: a match with [0] preselects 0, and any other host, including
		// null, preselects 1.
		if (reportHostOptions[ITEM_FIRST].equals(reportHost)) {
			reportHostIndex = ITEM_FIRST;
		} else {
			reportHostIndex = ITEM_SECOND;
		}
		
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("切换Host").setSingleChoiceItems(reportHostOptions, reportHostIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				reportHostPreference.setSummary(reportHostOptions[which]);
				prefs.edit().putString("report_host_key", reportHostOptions[which]).commit();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	
	private void chooseLanguage() {
		// The dialog opens on the stored index, which is also the starting pending choice.
		int languageIndex = DebugConfig.getInstance().getLanguageIndex();
		selectedLanguageIndex = languageIndex;
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择语言").setSingleChoiceItems(languageOptions, languageIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Each tap updates selectedLanguageIndex. OK saves whatever it last held, which
				// starts at the current language.
				switch (which) {
				case ITEM_FIRST:
					selectedLanguageIndex = ITEM_FIRST;
					break;
				case ITEM_SECOND:
					selectedLanguageIndex = ITEM_SECOND;
					break;
				default:
					selectedLanguageIndex = which;
					break;
				}
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saving the int under the language key makes the change listener call
				// DebugConfig.updateLanguage.
				languagePreference.setSummary(languageOptions[selectedLanguageIndex]);
				prefs.edit().putInt("setting_language_key", selectedLanguageIndex).commit();
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * Finishes every tracked activity, blocks the calling thread for 1500 ms, then kills its own
	 * process; System.exit runs only if killProcess returns. Any exception, such as an interrupted
	 * sleep, is printed and the process keeps running.
	 */
	public static void restartApp() {

		try {
			NewsLifecycle.INSTANCE.finishAll();
			Thread.sleep(1500L);
			Process.killProcess(Process.myPid());
			System.exit(10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 播放视频.
	 * @param context
	 */
	final void playVideo(Context context, NewsItem videoItem, ONewsScenario s){
         // A missing video gives a toast. Below API 16 the full-screen player is launched by class
         // name in a new task; otherwise the video activity gets the video URL as data, content
         // type 3 and the item and scenario extras.
         if(videoItem.getVideo() != null) {  
        	 NewsVideo video = videoItem.getVideo();
        	 
        	 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        		 	Intent intent = new Intent();
					intent.setClassName(context, "com.cmcm.onews.ui.NewsVideoFullScreenActivity");
					intent.putExtra("uri_detail", video.url);
					intent.putExtra(":news", videoItem.toBundle());
					intent.putExtra(":scenario", s);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClassName(this, "com.cmcm.onews.ui.NewsVideoActivity").setData(Uri.parse(video.url)).putExtra("content_id", "video").putExtra(":news", videoItem.toBundle()).putExtra(":scenario", s).putExtra("content_type", 3);
					context.startActivity(intent);
				}
        	 
          } else {
        	  showToast("暂未找到对应的視頻");
          }
	}
	
}
