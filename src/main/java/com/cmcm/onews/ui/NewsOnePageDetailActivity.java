/*
 * Shows one news article with its comments. onCreate reads the item, scenario and source codes
 * from the intent and finishes when the item or scenario is missing. It then builds the views and
 * adds a detail fragment and a hidden comment fragment. Detail mode (source 67 or a detail
 * scenario) drops the comment bar, URL bar and next button and uses a floating bar instead. Normal
 * mode wires comment input, favorites, sharing and a URL/host bar. Most fragment-interface calls
 * are forwarded to detailFragment. Back handling and onPause pick their reports from fromSource,
 * and the receivers registered in onCreate are unregistered in onDestroy.
 */
package com.cmcm.onews.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.comment.NewsOnePageCommentFragment;
import com.cmcm.onews.event.CommentCountEvent;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.LoadMoreEvent;
import com.cmcm.onews.event.ModeChangeEvent;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.fragment.DetailFragmentCallback;
import com.cmcm.onews.fragment.NewsOnePageDetailFragment;
import com.cmcm.onews.model.ChannelHelper;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ActionReporter;
import com.cmcm.onews.report.ActiveReport;
import com.cmcm.onews.report.CommentReport;
import com.cmcm.onews.report.FavoriteReporter;
import com.cmcm.onews.report.LaunchReport;
import com.cmcm.onews.report.ListActionReporter;
import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.NewsUpdateListener;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.card.ReportManager;
import com.cmcm.onews.ui.widget.LockScreenDialog;
import com.cmcm.onews.ui.widget.OnShareSelectedListener;
import com.cmcm.onews.ui.widget.PopupHelper;
import com.cmcm.onews.ui.widget.ShareMenu;
import com.cmcm.onews.ui.widget.TextSizeDialog;
import com.cmcm.onews.ui.widget.VisibilityListener;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.DisplayUtils;
import com.cmcm.onews.util.FavoriteSync;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.NetworkUtils;
import com.cmcm.onews.util.font.FontManager;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewsOnePageDetailActivity extends NewsCommentActivity implements DetailFragmentCallback,
		VisibilityListener, OnShareSelectedListener {
	/**
	 * Static, so it is shared by every instance. onCreate clears it, each loading step appends to
	 * it, and onPause saves it to preferences. onSelectWebPage shows it in the id error view when
	 * log visibility is on.
	 */
	public static StringBuffer logBuffer = new StringBuffer();

	/**
	 * The two states of the URL bar action button. toggleModeButton flips between them and picks
	 * the button background for each. isFavoriteMode and the container click handler branch on the
	 * current one.
	 */
	private static int MODE_NORMAL = 1;
	private static int MODE_ALT = 2;

	private FrameLayout contentContainer;
	private RelativeLayout mainLayout;
	private View rootView;
	private FragmentManager fragmentManager;
	NewsOnePageDetailFragment detailFragment;
	private NewsOnePageCommentFragment commentFragment;
	private LinearLayout bottomBar;
	private TextView footerText;
	private TextView nextButton;
	private View headerView;
	private FrameLayout contentFrame;
	private TextView titleText;
	private ViewStub noNetStub;
	private NewsOneNoNetView noNetView;
	private NewsIdErrorView idErrorView;
	private ViewStub idErrorStub;
	TextSizeDialog loadingView2;
	private FrameLayout videoFrame;
	/**
	 * Pixel height of the default display, captured in initViews. isKeyboardShowing compares the
	 * list layout height against it.
	 */
	private float screenHeight;
	private int dimenPadding;
	private RelativeLayout listLayout;
	private RelativeLayout bottomLayout;
	private View inputBar;
	private RelativeLayout inputLayout;
	private TextView countText;
	private ImageView emojiButton;
	private TextView commentCountText;
	private View commentLayout;
	InputMethodManager inputMethodManager;
	TextView sendButton;

	EditText urlEditText;
	private TextView urlActionText;
	private View urlContainer;
	private PopupWindow sharePopup;
	PopupWindow guidePopup;
	private int sourceType;

	private View toolbarDivider;
	EditText commentEditText;
	private LinearLayout inputTools;
	private LinearLayout emojiLayout;

	private TextView iconText;
	private TextView likeText;

	private String clickLabel;

	private Toast toast;

    private View floatingView;
    private LinearLayout floatingBar;
    private TextView closeText;

    private String scenarioBack;

	private long startTime;
	private String relatedContentId;
	private String relatedUpack;
	private String newsTitle;

    protected RelativeLayout progressLayout;
    protected TextView progressText;
    protected ObjectAnimator fadeAnimator;

	/**
	 * barAnimating is set while the bottom bar slide runs and cleared when the animator ends.
	 * barShown records which end position the bar was last sent to, so a repeated scroll in the
	 * same direction does nothing.
	 */
	boolean barAnimating = false;
	private boolean barShown = true;

	private ShareMenu shareMenu;

	private boolean hasRelated;
	/**
	 * Read from the ":related_from" extra, defaulting to 0. handleBack treats a value of 56 like
	 * the listed source codes and ends in reportExitStats.
	 */
	public int fromType = 0;
	private int totalReadTime = 0;

    public boolean favorited = false;

    private NewsUpdateListener updateListener;
    private boolean resumed;

    /**
     * Set from the system-dialog receiver's thread when the close reason is "homekey", and
     * consumed in onResume. It is atomic because it is written in a receiver callback and read in
     * a lifecycle callback.
     */
    private AtomicBoolean homeKeyPressed = new AtomicBoolean(false);
    private boolean loadedFlag;

    /**
     * True while the comment fragment is shown. handleBack closes the panel before anything else
     * when it is set. The show/hide input-tool helpers leave setInputActive alone while it is set.
     */
    private boolean commentVisible;
    private String videoFragmentTag = "tag_video_fragment";
    public boolean useNativeDetail = false;
    private boolean pendingStart = false;
    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate. It only records a home-key press,
     * and every other reason is ignored.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if (reason != null && "homekey".equals(reason)) {
                homeKeyPressed.set(true);
            }
        }
    };
    /**
     * Starts as MODE_ALT. showUrlBar immediately toggles it, so a visible URL bar begins in
     * MODE_NORMAL.
     */
    private int currentMode = MODE_ALT;

    LockScreenDialog shareHelper;
    private boolean hideRelated = false;
    private boolean backBlocked;
    /**
     * Listens for the login authorize broadcast. It refreshes the favorite color only outside
     * detail mode, because likeText is looked up only when initFavoriteView runs, which is normal
     * mode only.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isDetailMode()) {
                refreshFavoriteState();
            }
        }
    };

	/**
	 * A ViewStub can be inflated once, so the inflated view is cached and every caller goes
	 * through this getter. Tapping the inflated view's root retries loadContent with retry set to
	 * true.
	 */
	private NewsOneNoNetView getNoNetView() {
        if (noNetView == null) {
            noNetView = (NewsOneNoNetView) noNetStub.inflate();
            noNetView.getRootLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadContent(true);
				}
			});
        }
        return noNetView;
    }

    /**
     * Lazily inflates the id error stub the same way as the no-net view. Its inner button runs
     * onBackPressed, so it goes through the same exit logic as the back key.
     */
    private NewsIdErrorView getIdErrorView() {
        if (idErrorView == null) {
            idErrorView = (NewsIdErrorView) idErrorStub.inflate();
            idErrorView.findViewById(R.id.dj).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
        }
        return idErrorView;
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read first because useNativeDetail later decides whether handleBack goes home with a
        // refresh and whether reportExitStats returns early.
        useNativeDetail = NewsSdk.INSTAMCE.settings.isNativeDetailEnabled();
        startTime = System.currentTimeMillis();
        if (isDetailMode()) {
        	StatusBarHelper.setTranslucent(this);
        }

		setContentView(R.layout.h);

		rootView = findViewById(R.id.ah);
		contentFrame = (FrameLayout) rootView.findViewById(R.id.eu);
		mainLayout = (RelativeLayout) rootView.findViewById(R.id.h);
		dimenPadding = (int) getResources().getDimension(R.dimen.c);

		Intent intent = this.getIntent();
		if (null == intent) {
			this.finish();
		}

		// The buffer is static and still holds the previous page's log, so it is emptied before
		// this page's first entry.
		logBuffer.setLength(0);
		logBuffer.append("1、进入详情页onCreate()\n");

		try {
			getIntent().getStringExtra("SecurityCheck");
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		try {
			Bundle bundle = intent.getBundleExtra(":bundle");

			if (bundle != null) {
				// A bundle from an intent unmarshals Parcelables with the system class loader by
				// default. Without this line the scenario class could not be found when read.
				bundle.setClassLoader(ONewsScenario.class.getClassLoader());
				scenario = bundle.getParcelable(":scenario");
			}

			Bundle extra = intent.getBundleExtra(":extra");
			if (extra != null) {
				// Both related ids must be present for the read-time and read-more reports to use
				// the related variants. If either is empty, the plain reports are sent.
				relatedContentId = extra.getString(":related_contentid");
				relatedUpack = extra.getString(":related_upack");
			}

			scenarioBack = intent.getStringExtra(":scenario_back");
			fromType = intent.getIntExtra(":related_from", 0);

			newsItem = NewsItem.fromContentValues((ContentValues) intent
					.getParcelableExtra(":news"));
			// Defaults to 50 when absent. 50 is one of the source codes for which handleBack ends
			// in reportExitStats rather than finishing directly.
			fromSource = intent.getIntExtra(":from", 50);
			newsTitle = intent.getStringExtra(":title");
			if (isFromPush()) {
				// Push launches carry an id and three byte flags that default to 0. They are
				// reported as a push open, together with an app entry with source 4, before the
				// page loads.
				String pushId = intent.getStringExtra(":pushid");
			    byte pushType = intent.getByteExtra(":pushtype", (byte) 0x00);
			    byte showtype = intent.getByteExtra(":showtype", (byte) 0x00);
			    byte imageViewSt = intent.getByteExtra(":imgview", (byte) 0x00);

	        	ActionReporter.reportPushOpen(pushId, newsItem.getNewsId(), showtype, imageViewSt, pushType);
                reportAppEntry();

                NewsSdk.INSTAMCE.onPushOpened();
			}

		} catch (Exception e) {
			// A failure anywhere above only prints the trace. The null check below then finishes
			// the activity if the item or scenario was not set.
			e.printStackTrace();
		}

		if (newsItem == null || scenario == null) {
			finish();

            if (NewsSdk.INSTAMCE.isDebugMode()) {
				Log.w(NewsOnePageDetailActivity.class.getSimpleName(),
						"ONews or ONewsScenario is null,please check the data");
			}
			return;
		}

        // Copies the launch source onto the item so later reports made from the item carry it.
        newsItem.setFromSource(fromSource);

		int flag = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		getWindow().setFlags(flag, flag);

		initInputMethod();
        View viewById = findViewById(R.id.f);
        ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
        // Gives the view with this id half the screen width. Example: on a 1080 px wide screen it
        // becomes 540 px wide.
        layoutParams.width = DimenUtil.getScreenWidth() / 2;
        viewById.setLayoutParams(layoutParams);
        viewById.requestLayout();
		// The URL bar is used only for insta-view or original items outside detail mode. Clearing
		// newsTitle makes initViews hide the title text, so the host in the URL bar takes its
		// place.
		if ((NewsHelper.isInstaView(newsItem) || NewsHelper.isOriginal(newsItem)) && !isDetailMode()) {
			showUrlBar();
            newsTitle = null;
		}
		// initViews must run before loadContent, which relies on contentContainer, bottomLayout
		// and fragmentManager being set there.
		initViews();
		loadContent(false);

        initProgressBar();

        registerLoginReceiver();
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        // Only does anything when DebugConfig enables animation. onDestroy dismisses the popup it
        // leaves in the bottom bar's tag.
        showNewsInfoPopup(bottomBar, newsItem, scenario);

        // The storage notification runs on a background thread so onCreate does not block on
        // storage work.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                NewsStorage.getInstance().notifyNewsListChanged(newsItem.getNewsId());
            }
        });
		if (!isStartReady() && isFromPush()) {
		}

        // onRefresh is called only in normal mode. Detail mode has no comment bar for it to feed.
        if (!isDetailMode()) {
            onRefresh();
        }
        registerCloseReceiver();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are opened here and closed in onStop. An exception is logged and
        // swallowed so the lifecycle call still completes.
        try {
            FlurryAgent.onStartSession(this);
        } catch (Exception e) {
            SdkLog.error("DETAIL_PAGE_LOG", "Flurry error: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            FlurryAgent.onEndSession(this);
        } catch (Exception e) {
            SdkLog.error("DETAIL_PAGE_LOG", "Flurry error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * With the lock screen enabled, it schedules showShareHelper 1000 ms later on a new Handler
     * and returns true. Otherwise it sets pendingStart and returns false.
     */
    private boolean isStartReady() {
        boolean ready = true;
        if (NewsSdk.INSTAMCE.isLockScreenEnabled()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showShareHelper();
                }
            }, 1000L);
        } else {
            pendingStart = true;
            ready = false;
        }
        return ready;
    }

	/**
	 * Does nothing once the activity is finishing. The dialog is built once and reused, and its
	 * onShared callback opens the share panel.
	 */
	final void showShareHelper() {
        if (!isFinishing()) {
            if (shareHelper == null) {
                shareHelper = new LockScreenDialog(this,
                        new LockScreenDialog.DialogListener() {
                            @Override
                            public void onShared() {
                                showSharePanel();
                            }
                        });
            }
            shareHelper.show();
        }
	}

	private void initInputMethod() {
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	final void submitUrlInput() {
		// Only non-blank text is submitted. Example: "   " has a trimmed length of 0 and is
		// ignored.
		if (hasUrlInput()) {
			Editable editable = urlEditText.getText();
			if (editable != null && TextUtils.getTrimmedLength(editable) > 0) {
				openInputUrl(editable.toString());
			}
		}
	}

	private void openInputUrl(String url) {
		if (hasUrlInput()) {
			url = url.trim();
			if (url.length() > 0) {
				urlEditText.clearFocus();

				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				openWebPage(this, url);
			}
		}
	}

	/**
	 * Opens the typed address in the web-view activity with source code 59 and web type 1.
	 */
	public void openWebPage(Context context, String url) {
		Bundle bundle = new Bundle();
		bundle.putString(":url", url);
		bundle.putInt(":from", 59);
		bundle.putInt(":web_type", 1);
		NewsWebViewDetailActivity.open(context, bundle);
	}

	/**
	 * urlEditText is assigned only in showUrlBar. Every URL-bar helper that checks this is a no-op
	 * when the bar was never shown.
	 */
	final boolean hasUrlInput() {
		return urlEditText != null;
	}

	/**
	 * The container is hidden first. toggleModeButton then makes it visible and moves the mode
	 * from MODE_ALT to MODE_NORMAL. updateUrlHost finally hides or shows the container by item
	 * type and puts the host into the field.
	 */
	private void showUrlBar() {
		View input = findViewById(R.id.f);
		input.setVisibility(View.VISIBLE);
		urlEditText = (EditText) input.findViewById(R.id.bP);
		urlActionText = (TextView) input.findViewById(R.id.g);
		urlContainer = (View) urlActionText.getParent();
		urlContainer.setVisibility(View.GONE);

		toggleModeButton();

        urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actId, KeyEvent keyEvent) {
				if (actId == EditorInfo.IME_ACTION_DONE) {
					CharSequence urlInput = textView.getText();
					if (urlInput != null) {
						String url = urlInput.toString();
						hideKeyboard();
						openInputUrl(url);
					}
					return true;
				}
				return false;
			}});

        urlContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In MODE_NORMAL a tap shows the full URL for editing, and in the other mode it
				// shows only the host. Either way the mode then flips, so taps alternate between
				// the two.
				if (NewsOnePageDetailActivity.MODE_NORMAL == NewsOnePageDetailActivity.this.currentMode) {
					fillUrlText(urlEditText);
				} else {
					updateUrlHost(urlEditText);
				}
				toggleModeButton();
			}
		});
        updateUrlHost(urlEditText);
	}

	private void fillUrlText(EditText urlEditText) {
		// Applies only while the field is the input method target. The full item URL is put in and
		// selected, so typing replaces it.
		if (urlEditText.isInputMethodTarget()) {
			urlEditText.setText(newsItem.getUrl());
			urlEditText.selectAll();
		}
	}

	private void updateUrlHost(EditText urlEditText) {
		if (hasUrlInput()) {
			if (urlEditText != null) {
				if (NewsHelper.isOriginal(newsItem)) {
					urlContainer.setVisibility(View.GONE);
				} else if (NewsHelper.isInstaView(newsItem)) {
					urlContainer.setVisibility(View.VISIBLE);
				}
			}
			URL url;
			try {
				url = new URL(newsItem.getUrl());
				String host = url.getHost();

				this.urlEditText.setText(host);
				this.urlEditText.setGravity(Gravity.CENTER);

			} catch (MalformedURLException e) {
				SdkLog.debug("formate exception>>oNews originalurl : " + newsItem.getUrl());
			}
		}
	}

    /**
     * Same steps as the EditText overload, but the type checks and the URL come from the given
     * item rather than the current newsItem.
     */
    private void updateUrlHost(NewsItem noNews) {
        if (hasUrlInput()) {
            if (urlEditText != null) {
                if (NewsHelper.isOriginal(noNews)) {
                    urlContainer.setVisibility(View.GONE);
                } else if (NewsHelper.isInstaView(noNews)) {
                    urlContainer.setVisibility(View.VISIBLE);
                }
            }
            URL url;
            try {
                url = new URL(noNews.getUrl());
                String host = url.getHost();

                this.urlEditText.setText(host);
                this.urlEditText.setGravity(Gravity.CENTER);

            } catch (MalformedURLException e) {
                SdkLog.debug("formate exception>>oNews originalurl : " + noNews.getUrl());
            }
        }
    }

	/**
	 * Always makes the container visible, even after updateUrlHost hid it for original items. It
	 * then sets the typeface, picks the background for the current mode and switches to the other
	 * mode.
	 */
	private void toggleModeButton() {
		if (hasUrlInput()) {
			urlContainer.setVisibility(View.VISIBLE);
			if (NewsOnePageDetailActivity.MODE_NORMAL == this.currentMode) {
				urlActionText.setTypeface(FontManager.getInstance().getTypeface(NewsSdk.INSTAMCE.getAppContext()));
				((View) urlActionText.getParent()).setBackgroundResource(R.drawable.z);
				this.currentMode = NewsOnePageDetailActivity.MODE_ALT;
			} else {
				urlActionText.setTypeface(FontManager.getInstance().getTypeface(NewsSdk.INSTAMCE.getAppContext()));
				((View) urlActionText.getParent()).setBackgroundResource(R.drawable.y);
				this.currentMode = NewsOnePageDetailActivity.MODE_NORMAL;
			}
		}
	}

	/**
	 * Favorite mode means an insta-view item in MODE_NORMAL. switchMensaMode hides the share entry
	 * while it holds.
	 */
	private boolean isFavoriteMode() {
		return NewsHelper.isInstaView(newsItem) && currentMode == MODE_NORMAL;
	}

	/**
	 * Needs newsItem and scenario set, because isDetailMode reads both. Normal mode looks up and
	 * wires the comment input views. Detail mode hides the bottom and comment layouts and sets
	 * hideRelated, which is later passed to the detail fragment.
	 */
	private void initViews() {
        fragmentManager = getSupportFragmentManager();
		bottomBar = (LinearLayout) findViewById(R.id.ad);
		headerView = findViewById(R.id.af);

		contentContainer = (FrameLayout) findViewById(R.id.W);
		noNetStub = (ViewStub) findViewById(R.id.do_);
        idErrorStub = (ViewStub) findViewById(R.id.bL);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;

		bottomLayout = (RelativeLayout) findViewById(R.id.w);
		commentLayout = findViewById(R.id.e);
		if (!isDetailMode()) {
			listLayout = (RelativeLayout) findViewById(R.id.R);
			// The listener is added only in normal mode, since listLayout exists only there.
			// onDestroy removes it when listLayout was set.
			listLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			inputBar = findViewById(R.id.y);
			inputLayout = (RelativeLayout) findViewById(R.id.s);
			inputTools = (LinearLayout) findViewById(R.id.l);
			emojiLayout = (LinearLayout) findViewById(R.id.k);

			commentEditText = (EditText) findViewById(R.id.bR);
			// Uses reflection on a private TextView field. Any failure is ignored and the default
			// cursor stays.
			try {
				Field f = TextView.class.getDeclaredField("mCursorDrawableRes"); //TextView类在Android.widget包下
				f.setAccessible(true);
				f.set(commentEditText, R.drawable.x); //修改光标颜色
			} catch (Exception e) {
			}
			sendButton = (TextView) findViewById(R.id.bQ);
			sendButton.setTypeface(FontManager.getInstance().getTypeface(this));

			emojiButton = (ImageView) findViewById(R.id.L);
			countText = (TextView) findViewById(R.id.t);

			toolbarDivider = findViewById(R.id.z);

			commentCountText = (TextView) findViewById(R.id.ak);
			commentCountText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					handleCommentButton();
				}
			});

			inputLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					commentEditText.requestFocus();
					showKeyboard();
				}
			});

			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sendComment(commentEditText.getText().toString());
				}
			});

			emojiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideKeyboard();
				}
			});

			commentEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Send is enabled only while the field holds text, so an emptied field
					// disables it again.
					sendButton.setEnabled(!TextUtils.isEmpty(s.toString()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			bottomLayout.setVisibility(View.GONE);
			hideRelated = true;
			commentLayout.setVisibility(View.GONE);
		}

		footerText = (TextView) findViewById(R.id.ae);
		footerText.setTypeface(FontManager.getInstance().getTypeface(this));
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
        });
		if (!isDetailMode()) {
			iconText = (TextView) findViewById(R.id.aj);
			iconText.setTypeface(FontManager.getInstance().getTypeface(this));

			// In normal mode the input tools area opens the share panel rather than the comment
			// field.
			inputTools.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSharePanel();
				}
			});
			// Must follow the normal-mode lookups above, because initFavoriteView attaches its
			// click listener to emojiLayout.
			initFavoriteView();
		}
		nextButton = (TextView) findViewById(R.id.ag);
        if (!isDetailMode()) {
            nextButton.setTypeface(FontManager.getInstance().getTypeface(this));
            nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getPopupWindow receives this button's own id, which always maps to
					// guidePopup. switchMensaMode then shows or dismisses that popup.
					switchMensaMode(getPopupWindow(view.getId()), view);
				}
			});
        } else {
        	nextButton.setVisibility(View.GONE);
        }

		// A non-empty cover URL marks the page as having related content. It hides the next
		// button, comment count and bottom layout, and sets hideRelated before addFragments hands
		// it to the detail fragment.
		if (newsItem != null && !TextUtils.isEmpty(newsItem.getCoverUrl())) {
            hasRelated = true;
            hideView(nextButton);
            hideView(commentCountText);
            hideView(bottomLayout);
            hideRelated = true;
        }

		titleText = (TextView) findViewById(R.id.ac);

		if (TextUtils.isEmpty(newsTitle)) {
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(newsTitle);
		}

		videoFrame = (FrameLayout) findViewById(R.id.fe);

		((TextView) findViewById(R.id.r)).setTypeface(FontManager.getInstance().getTypeface(this));
        // Runs last because it hides views looked up above, such as iconText, nextButton and the
        // comment layout.
        initDetailModeViews();
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

    final void handleCommentButton() {
    	// scrollOffset comes from the base class. At offset 0 the tap reports action 7 or 8 by
    	// sourceType and opens the keyboard on the comment field. At any other offset it opens or
    	// closes the comment panel instead.
    	if (scrollOffset == 0) {
    		if (sourceType == 1) {
    			reportActionType(7);
    		} else if (sourceType == 2) {
    			reportActionType(8);
    		}
    		commentEditText.requestFocus();
    		showKeyboard();
    	} else {
    		toggleCommentPanel();
    	}
	}

    final void showSharePanel() {
    	// The share menu is built once, with this activity as its listener, so onShareSelected
    	// receives the chosen target.
    	if (shareMenu == null) {
    		shareMenu = new ShareMenu(this, null);
    		shareMenu.setListener(this);
    	}
    	shareMenu.show();
    }

    public boolean checkFavorite() {
        // Always re-reads storage and caches the answer in favorited, which the like button then
        // uses for its color.
        favorited = NewsStorage.getInstance().isFavorite(newsItem, scenario);
        return favorited;
    }

    public void toggleFavorite() {
        // Removing only deletes the record. Adding first swaps newsItem for the stored copy when
        // storage holds one, so the stored record is the one favorited, then triggers a favorite
        // sync. Both paths send the two reports.
        if (checkFavorite()) {
            favorited = false;
            NewsStorage.getInstance().removeFavorite(newsItem, scenario);
        } else {
        	favorited = true;
            List<NewsItem> newsItems = NewsStorage.getInstance().findNewsById(scenario, newsItem.getNewsId());
            if (null != newsItems && newsItems.size() > 0) {
            	newsItem = newsItems.get(0);
            }
            NewsStorage.getInstance().addFavorite(newsItem, scenario);
        	FavoriteSync.sync();
        }
        FontSizeReporter.report();
        FavoriteReporter.reportFavorite(favorited, newsItem);
    }

    public void refreshFavoriteState() {
        // May be called from the login receiver. The storage read runs on the calling thread and
        // only the color change is posted to the UI thread. Any exception is swallowed and the
        // color is left as it was.
        if (isFinishing()) return;

    	try {
    		final boolean favorite = checkFavorite();
    		runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
					updateLikeColor(favorite);
    			}
    		});
    	} catch (Exception e) {
    	}
    }

	public void updateLikeColor(boolean favorite) {
		// Red when favorited, grey otherwise. Only the text color changes.
		if (favorite) {
			likeText.setTextColor(Color.parseColor("#D4101E"));
		} else {
			likeText.setTextColor(Color.parseColor("#AEB6C0"));
		}
	}

	public void initFavoriteView() {
		likeText = (TextView) findViewById(R.id.ai);
		likeText.setTypeface(FontManager.getInstance().getTypeface(this));
        // Reads the current favorite state before wiring the click. Each click toggles storage and
        // then recolors from the updated favorited field.
        refreshFavoriteState();

		emojiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite();
				updateLikeColor(favorited);
			}
		});
	}

    final void fetchContentAsync() {
        // Looks the item up by id on a background thread and keeps the stored copy when one is
        // found. It then runs addFragments on the UI thread, which reloads the detail fragment if
        // it already exists.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                final List<NewsItem> oNewsList = scenario == null ?
                        null : NewsStorage.getInstance().findNewsById(scenario, newsItem.getNewsId());
                if (oNewsList != null && !oNewsList.isEmpty()) {
                    newsItem = oNewsList.get(0);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addFragments();
                    }
                });
            }
        });
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcm.indianews_us.login.authorize");
        registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        // Throws if the receiver was never registered. onDestroy calls it inside a try for that
        // case.
        unregisterReceiver(loginReceiver);
    }

	final void showCommentInput() {
		// Called when the keyboard opens: shows the send controls and sets the hint for a reply or
		// a new comment.
		showInputTools();
		updateHint();
	}

	final void hideCommentInput() {
		// Hides inputBar only when the URL bar exists. fillUrlText there swaps the host for the
		// full URL if the field holds input focus.
		if (hasUrlInput()) {
			fillUrlText(urlEditText);
			inputBar.setVisibility(View.GONE);
		}
	}

	final void showUrlEditor() {
		// Called when the keyboard closes: restores the collapsed comment bar and the default
		// hint.
		hideInputTools();
		updateHint();
	}

	final void hideUrlEditor() {
		// When the URL bar exists it shows the host again and makes inputBar visible.
		if (hasUrlInput()) {
			updateUrlHost(urlEditText);
			inputBar.setVisibility(View.VISIBLE);
		}
	}

	// Watches the layout height to tell whether the soft keyboard is open
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// keyboardShown makes each open or close transition run once, not on every layout pass
			// while the keyboard stays in the same state.
			if (isKeyboardShowing()) {
				if (!keyboardShown) {
					keyboardShown = true;
					showCommentInput();
					hideCommentInput();
				}
			} else if (keyboardShown) {
				keyboardShown = false;
				showUrlEditor();
				hideUrlEditor();
			}
		}
	};
	boolean keyboardShown = false;

	final boolean isKeyboardShowing() {
		// The keyboard counts as open when the list layout is more than 15% shorter than the
		// screen. Example: screenHeight 1920 gives a threshold of 288. A list height of 1400
		// (difference 520) means open, and 1800 (difference 120) means closed. A height of 0
		// before first layout returns false.
		int listHeight = listLayout.getHeight();
		return listHeight > 0 && screenHeight > 0.0F && screenHeight - listHeight > screenHeight * 0.15F;
	}

	private void showInputTools() {
		// The swap runs only when the send button is not yet visible, so the emoji animation plays
		// once per switch. The text may grow to 6 lines while editing.
		if (sendButton != null && sendButton.getVisibility() != View.VISIBLE) {
			sendButton.setVisibility(View.VISIBLE);
			emojiButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.j));
			emojiButton.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.GONE);
			toolbarDivider.setVisibility(View.GONE);

			hideView(inputTools);
			hideView(emojiLayout);
		}
		commentEditText.setMaxLines(6);
		sendButton.setEnabled(!TextUtils.isEmpty(commentEditText.getText().toString()));
		// While the comment panel is visible, toggleCommentPanel owns the input-active state, so
		// it is not changed here.
		if (!commentVisible) {
			setInputActive(true);
		}
	}

	private void showView(View view) {
		// Null-safe, and skips setVisibility when the view is already in the target state. Fields
		// that were never looked up in detail mode can be passed safely.
		if (view != null && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private void hideView(View view) {
		if (view != null && view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	private void hideInputTools() {
		// Reverses showInputTools and collapses the field to one line. Clearing replyComment makes
		// the next updateHint fall back to the default hint.
		if (sendButton != null && sendButton.getVisibility() != View.GONE) {
			sendButton.setVisibility(View.GONE);
			emojiButton.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.i));
			emojiButton.setVisibility(View.GONE);
			inputLayout.setVisibility(View.VISIBLE);
			toolbarDivider.setVisibility(View.VISIBLE);

			showView(inputTools);
			showView(emojiLayout);
		}
		if (commentEditText != null) {
			commentEditText.setMaxLines(1);
			commentEditText.clearFocus();
		}
		replyComment = null;
		if (!commentVisible) {
			setInputActive(false);
		}
	}

	/**
	 * Popups are created lazily and cached per anchor id: the guide popup is 240 dp wide and the
	 * share popup is 180 dp wide and not focusable. Any other id returns null.
	 */
	private PopupWindow getPopupWindow(int resId) {
		if (resId == R.id.ag) {
		    if (guidePopup == null) {
                guidePopup = PopupHelper.createSimplePopup(this, R.layout.ac, DisplayUtils.dpToPx(this, 240f));
            }
			return guidePopup;
		} else if (resId == R.id.g) {
            if (sharePopup == null) {
                sharePopup = PopupHelper.createSimplePopup(this, R.layout.N,
                        DimenUtil.dp(180));
                sharePopup.setFocusable(false);
            }
			return sharePopup;
		}
		return null;
	}

	public void showGuide() {
        SdkLog.debug("is showInstanViewGuide");
        // urlActionText exists only after showUrlBar, so without a URL bar no guide is shown.
        if (urlActionText != null) {
            showGuidePopup(urlActionText);
        }
	}

    private void showGuidePopup(final View anchorView) {
        SdkLog.debug("is guided" + AppPrefs.getInstance(this).isGuided());
        // Runs only until the guided preference is set. For urlActionText's id the popup is
        // sharePopup. It appears 1000 ms after the call and is dismissed at 4500 ms, so it stays
        // up about 3.5 s. The show step also checks isFinishing when it runs.
        if (!AppPrefs.getInstance(this).isGuided()) {
	        final PopupWindow popup = getPopupWindow(anchorView.getId());
	        if (!popup.isShowing()) {
	            anchorView.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    if (!isFinishing()) {
	                        popup.showAsDropDown(anchorView);
	                    }
	                }
	            }, 1000);

	            if (!isFinishing()) {
	                anchorView.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                        popup.dismiss();
	                    }
	                }, 4500);
	            }
	        }
        }
    }

	private void bindShareClick(View shareView, boolean mensa) {
		// The auth listener is chosen only when the flag is true and DebugConfig has debug
		// enabled. Both listeners currently just dismiss guidePopup.
		if (mensa && DebugConfig.getInstance().isDebugEnabled()) {
			shareView.setOnClickListener(authClick);
		} else {
			shareView.setOnClickListener(defaultClick);
		}
	}

	private View.OnClickListener defaultClick = new View.OnClickListener() {
        @Override
        public void onClick(View target) {
			if (guidePopup != null) {
				guidePopup.dismiss();
			}
		}
    };

    private View.OnClickListener authClick = new View.OnClickListener() {
        @Override
        public void onClick(View target) {
			if (guidePopup != null) {
				guidePopup.dismiss();
			}
		}
    };

    public void openRefreshedHome() {
        // The home intent is started with the refresh flag only when a home entry exists. The
        // activity finishes in every case, including when starting home throws.
        if (NewsSdk.INSTAMCE.getHomeEntry() != null) {
            try {
                NewsSdk.INSTAMCE.prepareRefresh();

                Intent intent = NewsSdk.INSTAMCE.getHomeIntent();
                intent.putExtra(":refresh", true);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    private void switchMensaMode(PopupWindow popup, View anchor) {
        // A second tap on an open popup dismisses it. On opening, the share entry is shown only
        // when there is no related content and the item is not in favorite mode, glamour or
        // original.
        if (popup.isShowing()) {
        	popup.dismiss();
        } else {
            ViewGroup content = (ViewGroup) popup.getContentView();
        	View shareView = content.findViewById(R.id.bm);
        	bindShareClick(shareView, true);
			bindShareClick(content.findViewById(R.id.ba), false);

			if (!hasRelated && !isFavoriteMode()
            		&& !NewsHelper.isGlamour(newsItem)
			        && !NewsHelper.isOriginal(newsItem)) {
				shareView.setVisibility(View.VISIBLE);
			} else {
				shareView.setVisibility(View.GONE);
			}

	        popup.showAsDropDown(anchor);
	    }
	}

	final boolean isDetailReady() {
		// Ready means the fragment is added, resumed and already holds its news item.
		return detailFragment != null
				&& detailFragment.isAdded()
				&& detailFragment.isResumed()
				&& detailFragment.getONews() != null;
	}

    private void shareByDefault(int dest, int share) {
		// Both share paths are forwarded only while the detail fragment is attached to an
		// activity. Otherwise the request is dropped.
		if (detailFragment != null && detailFragment.getActivity() != null) {
			detailFragment.shareByDefault(dest, share);
		}
	}

	private void shareByApk(String packageName, int requestCode, int shareMedia) {
		if (detailFragment != null && detailFragment.getActivity() != null) {
			detailFragment.shareByApk(packageName, requestCode, shareMedia);
		}
	}

	private void loadContent(boolean retry) {
		// With a content id, original, glamour and insta-view items need a network connection,
		// while other types load offline. Without a content id, loading always needs a connection.
		// Example: a plain article with a content id loads while offline, but an insta-view item
		// offline goes to showDetailOrFallback.
		if (!TextUtils.isEmpty(newsItem.getContentId())) {
			if (!NewsHelper.isOriginal(newsItem) && !NewsHelper.isGlamour(newsItem) && !NewsHelper.isInstaView(newsItem)
					|| NetworkUtil.isConnected(this)) {
				// The bottom layout is restored only in normal mode, when related content is not
				// hidden and it is not already visible.
				if (bottomLayout != null
						&& !hideRelated && bottomLayout.getVisibility() != View.VISIBLE && !isDetailMode()) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
				contentContainer.setVisibility(View.VISIBLE);
				if (noNetView != null) {
					getNoNetView().setStateVisibility(View.GONE);
				}
				addFragments();
			} else {
				showDetailOrFallback(retry);
			}
		} else if (NetworkUtil.isConnected(this)) {
			if (bottomLayout != null
					&& !hideRelated && bottomLayout.getVisibility() != View.VISIBLE && !isDetailMode()) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
			contentContainer.setVisibility(View.VISIBLE);
			if (noNetView != null) {
				getNoNetView().setStateVisibility(View.GONE);
			}
			addFragments();
		} else {
			showDetailOrFallback(retry);
		}
	}

    private void addFragments() {
        logBuffer.append("2、开始添加Fragment\n");

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each fragment is created only once, so repeated calls (retry, fetchContentAsync) add
        // nothing twice; on a retry the detail fragment loads its article again. The comment
        // fragment starts hidden until toggleCommentPanel shows it.
        // A recreated activity takes the fragments that the fragment manager restored.
        if (commentFragment == null) {
            // The lookup tags must match the add calls below: the comment fragment uses the full
            // class name and the detail fragment uses the simple name.
            commentFragment = (NewsOnePageCommentFragment) fragmentManager.findFragmentByTag(NewsOnePageCommentFragment.class.getName());
            detailFragment = (NewsOnePageDetailFragment) fragmentManager.findFragmentByTag(NewsOnePageDetailFragment.class.getSimpleName());
        }
        if (commentFragment == null) {
            commentFragment = NewsOnePageCommentFragment.newInstance(newsItem, scenario, fromSource);
            transaction.add(R.id.C, commentFragment, NewsOnePageCommentFragment.class.getName()).hide(commentFragment);
        }
        if (detailFragment == null) {
            detailFragment = NewsOnePageDetailFragment.newInstance(
                    newsItem, scenario, fromSource, relatedContentId, relatedUpack, hideRelated, scenarioBack);
            transaction.add(R.id.W, detailFragment, NewsOnePageDetailFragment.class.getSimpleName());
        } else {
            detailFragment.reload();
        }
        // Allowing state loss keeps the commit from throwing when this runs after the state was
        // saved, for example from the no-net retry or the background fetch callback.
        transaction.commitAllowingStateLoss();
    }

	@Override
	protected void handleEvent(NewsEvent event) {
		// Every event reaches both fragments even while paused. The mode, read-more and
		// comment-count handling below runs only while resumed.
		super.handleEvent(event);
		if (isFinishing()) return;
		if (detailFragment != null) {
			detailFragment.onEventInUiThread(event);
		}
		if (commentFragment != null) {
			commentFragment.onEventInUiThread(event);
		}
		if (ModeChangeEvent.class.isInstance(event) && resumed) {
			// Mode 0 selects MODE_NORMAL and any other value MODE_ALT. The following
			// toggleModeButton then flips it when the URL bar exists. Example: mode 0 ends in
			// MODE_ALT with the normal-mode background.
			if (((ModeChangeEvent) event).mode == 0) {
				currentMode = MODE_NORMAL;
			} else {
				currentMode = MODE_ALT;
			}
			toggleModeButton();

		} else if (LoadMoreEvent.class.isInstance(event) && resumed) {
			if (detailFragment != null) {
				detailFragment.readmoreResetPercent();
				// Sends the plain read-more report unless the source is 55 or both related ids are
				// present. In those cases the related variant is sent.
				if (fromSource != 55 && (TextUtils.isEmpty(relatedContentId) || TextUtils.isEmpty(relatedUpack))) {
					NewsReporter.reportReadMore(newsItem, scenario);
				} else {
					NewsReporter.reportRelatedReadMore(newsItem, scenario, relatedContentId);
				}
			}
		} else if (CommentCountEvent.class.isInstance(event) && resumed) {
			updateCommentCount(((CommentCountEvent) event).getCount());
		}
	}

	public void showDetailOrFallback(boolean retry) {
		// On a retry the no-net view shows a loading state for 500 ms before showing no-net again
		// and hiding the content. On first load no-net is shown immediately. The bottom layout is
		// hidden in both cases.
		if (retry) {
			showNoNetLoading();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideNoNet();
				}
			}, 500);
		} else {
			getNoNetView().setStateVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.GONE);
		}
		bottomLayout.setVisibility(View.GONE);
	}

    private void showNoNetLoading() {
		getNoNetView().showLoading();
	}

	final void hideNoNet() {
        getNoNetView().showNoNet();
        contentContainer.setVisibility(View.GONE);
	}

    /**
     * Direction 1 slides the bar up by its own height and direction 2 slides it back to 0.
     * Example: a 120 px bar animates 0 to -120, then later -120 to 0. barShown makes a repeat in
     * the same direction return early.
     */
    public void onScrollBar(View view, byte direction) {
        if (view == null || bottomBar == null) {
            return;
        }

        float[] values = new float[2];
        final LinearLayout footer = bottomBar;
        switch (direction) {
            case 1:
                if (!barShown) {
                    return;
                }
                values[0] = 0.0f;
                values[1] = -bottomBar.getHeight();
                barShown = false;
                SdkLog.debug("onScrollUp ---->3");
                startBarAnimation(footer, values);
                break;

            case 2:
                if (barShown) {
                    return;
                }
                values[0] = -bottomBar.getHeight();
                values[1] = 0.0f;
                barShown = true;
                SdkLog.debug("onScrollDown ---->3");
                startBarAnimation(footer, values);
                break;

            default:
                break;
        }
        barAnimating = true;
    }

    private void startBarAnimation(LinearLayout footer, float[] values) {
        // Runs a 300 ms ease-in-out slide on translationY. The end listener is added right after
        // start on the same thread, so it is in place before the animation can end, and it clears
        // barAnimating.
        ObjectAnimator anim = ObjectAnimator.ofFloat(footer, "translationY", values);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.start();
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                barAnimating = false;
            }
        });
    }

    public void onSelectWebPage() {
    	// A connected device shows the id error view and an offline one shows no-net. The content
    	// and bottom layout are hidden either way. With log visibility on, the error text shows
    	// the collected step log.
    	if (NetworkUtil.isConnected(this)) {
    		getIdErrorView().setViewVisibility(View.VISIBLE);
    	} else {
            getNoNetView().setStateVisibility(View.VISIBLE);
    	}
        contentContainer.setVisibility(View.GONE);
        if (DebugConfig.getInstance().isLogVisible()) {
			getIdErrorView().getErrorText().setText(logBuffer.toString());
        }
        bottomLayout.setVisibility(View.GONE);
        SdkLog.debug("注意：收到一个错误Contentid");
    }

    public void markRelatedShown() {
        // Once set, the share entry in the popup stays hidden for the rest of the page.
        hasRelated = true;
    }

    private void setupHint() {
    	if (commentEditText != null) {
    		commentEditText.setHint(R.string.an);
    	}
    }

    private void updateHint() {
    	// A reply hint is the reply prefix string plus the target's shortened nickname. Otherwise
    	// the default comment hint is used.
    	if (replyComment != null) {
        	commentEditText.setHint(getResources().getString(R.string.as) + " " + shortenText(replyComment.getNickname()));
    	} else {
    		setupHint();
    	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only debug builds handle results here, and request code 1 carries a new font size.
		if (DebugConfig.getInstance().isDebugEnabled()) {
			switch (requestCode) {
				case 1:
					applyFontResult(data);
					break;

				default:
					break;
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
		if (updateListener != null) {
		}
		// resumed gates the event handling in handleEvent. onPause clears it again.
		resumed = true;

		setupHint();

        // The flag is only consumed here, so a home press seen before this resume does not carry
        // over to a later one.
        if (homeKeyPressed.get()) {
            homeKeyPressed.set(false);
        } else {
            SdkLog.debugWithTag("fjdada", "onResume homekey not click");
        }
	}

	private Handler getMainHandler() {
		// Created lazily on the main looper, so runnables posted through it run on the UI thread
		// whatever thread calls it.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}

		return mainHandler;
	}

	private Handler mainHandler;

	@Override
	public void onBackPressed() {
		handleBack();
        // The exit report is sent after handleBack even when that only closed the comment panel or
        // video view.
        ActionReporter.reportExit(2, newsItem, isFromPush());
	}

    @Override
    protected void onPause() {
        super.onPause();
		if (updateListener != null) {
		}
		resumed = false;
        // The step log is saved on every pause, so the last page's log survives the process.
        AppPrefs.getInstance(this).saveLog(logBuffer.toString());

        // Items whose type equals the code for 8 pause the read record, and all others resume it.
        // Both receive the page timer's elapsed value.
        if (newsItem != null && NewsHelper.toTypeCode(8).equals(newsItem.getType())) {
            ReadRecordManager.getInstance().pauseRecord(pageTimer.getElapsed());
        } else {
            ReadRecordManager.getInstance().resumeRecord(pageTimer.getElapsed());
        }
		// Source 99 skips every pause report below, including the read-time report and the page
		// timer reset.
		if (isFromSource99()) {
			return;
		}
        if (isDetailMode()) {
        	reportItemAction(getTypeCode(newsItem), newsItem, ListActionReporter.DETAIL_ACTION);
        } else {
        	reportItemShow(getTypeCode(newsItem), newsItem);
        }

        if (pageTimer != null && newsItem != null && scenario != null) {
            // The elapsed time is added to totalReadTime before the reports run and the timer is
            // reset, so getReadCount returns the sum over all visits to the page.
            totalReadTime += pageTimer.getElapsed();

			reportReadTimeAndReset();
            pageTimer.reset();
        }
        postDelayedReturn();
    }

    private void postDelayedReturn() {
        // The font-size report is sent 500 ms after the pause through the main-thread handler.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FontSizeReporter.report();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // showNewsInfoPopup stores its popup in the bottom bar's tag. It is dismissed here so no
        // window stays attached to the destroyed activity.
        if (bottomBar != null && bottomBar.getTag() != null) {
        	PopupWindow popupWindow = (PopupWindow) bottomBar.getTag();
        	if (popupWindow != null) {
        		popupWindow.dismiss();
        	}
        }

        if (listLayout != null && layoutListener != null) {
        	listLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        if (scenario != null && scenario.isStayReportEnabled()) {
        	// Stay time counts whole seconds since onCreate, truncated. Example: 95,400 ms gives
        	// 95.
        	long endTime = System.currentTimeMillis();
        	int readTime = (int) ((endTime - startTime) / 1000);
        	reportStayDuration(2, readTime);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when onCreate finished before reaching registration. The catch
        // keeps onDestroy going.
        try {
            unregisterLoginReceiver();
			unregisterReceiver(closeDialogReceiver);
        } catch (Exception e) {
			Log.d(NewsOnePageDetailActivity.class.getName(), "receiver not register");
        }
        NewsSdk.INSTAMCE.release();
        unregisterCloseReceiver();
    }

	@Override
	public void handleBack() {
		if (backBlocked) {
			return;
		}
		if (commentVisible) {
			toggleCommentPanel();
			return;
		}

		if (detailFragment != null && detailFragment.getCustomView() != null) {
			// Leaving the custom video view also clears the video frame. If hiding it throws, the
			// activity finishes instead.
			try {
				detailFragment.hideCustomView();
				if (videoFrame != null) {
					videoFrame.removeAllViews();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			return;
		}
		// These sources leave through reportExitStats() instead of going back home
		if (fromSource != 50
				&& fromSource != 99
				&& fromSource != 56
				&& fromType != 56
				&& fromSource != 55
				&& fromSource != 58
				&& fromSource != 59
				&& fromSource != 60
				&& fromSource != 64) {
            // Detail mode finishes with only an exit animation, without going home.
            if (isDetailMode()) {
                finish();
                overridePendingTransition(0, R.anim.h);
            } else {
                // Push launches return to their scenario's channel when it can be opened.
                // Otherwise, when refresh is enabled and native detail is off, the home intent is
                // started, with the refresh extra for every source except 62. The activity
                // finishes either way.
                if (isFromPush()
                        && ChannelHelper.canOpenChannel(this, scenarioBack)) {
                    ChannelHelper.openChannel(this, scenarioBack, newsItem);
                } else {
                    if (!useNativeDetail && NewsSdk.INSTAMCE.refreshConfig.isRefreshEnabled() && NewsSdk.INSTAMCE.getHomeEntry() != null) {
                        try {
                            NewsSdk.INSTAMCE.prepareRefresh();

                            Intent intent = NewsSdk.INSTAMCE.getHomeIntent();
                            if (62 != fromSource) {
                                intent.putExtra(":refresh", true);
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                finish();
            }
			return;
		}
        reportExitStats();
	}

    private void reportExitStats() {
        // Without Wi-Fi, or once native detail is on, the page just finishes. When the daily count
        // exceeds the limit, the count resets to 1 and native detail is turned on, so later exits
        // take that early path.
        boolean isYLM = 55 == fromSource;
        boolean isYLMGuide = 64 == fromSource;
        boolean isPrefetch = scenario.isAutoRefresh();
        boolean isVisibility = pageTimer.getElapsed() > 3;
        boolean isWifi = NetworkUtils.isWifiConnected();
        final int dailyLimit = NetworkUtils.getDailyLimit();
        final int dailyCount = AppPrefs.getInstance(this).getDailyCount();
        boolean show70Percent = false;
        NewsItem firstRelated = null;
        if (detailFragment != null) {
            firstRelated = detailFragment.firstRelateNews();
            show70Percent = detailFragment.getPercent() > 70;
        }
        if (!isWifi || useNativeDetail) {
        	finish();
            return;
        }

        if (dailyCount > dailyLimit) {
            AppPrefs.getInstance(this).setDailyCount(1);
            NewsSdk.INSTAMCE.settings
                    .setNativeDetail(true);
        } else {
            // Otherwise the count goes up by 1 and a related report is sent only when all hold:
            // the source is not 55 or 64, the scenario auto-refreshes, the read percent is over
            // 70, the timer is over 3 and a first related item exists. Example: limit 3 and count
            // 2 with all conditions met gives count 3.
            if (!isYLM
                    && !isYLMGuide
                    && isPrefetch
                    && show70Percent
                    && isVisibility
                    && newsItem != null
                    && firstRelated != null) {
                AppPrefs.getInstance(this).setDailyCount(dailyCount + 1);
                FontSizeReporter.reportRelated(newsItem, firstRelated);
            }
        }

        finish();
    }

	private void applyFontResult(Intent data) {
		if (data != null) {
			Bundle bundle = data.getExtras();
			// The font size arrives as the "data" string extra and is passed to the detail
			// fragment when one exists.
			String fontSize = bundle.getString("data");
			SdkLog.info("result data---->" + fontSize);
			if (detailFragment != null) {
				detailFragment.setFontStyle(fontSize);
			}
		}
	}

    private void initProgressBar() {
        progressLayout = (RelativeLayout) findViewById(R.id.dn);
        progressText = (TextView) findViewById(R.id.di);
        // The five evenly spaced alpha keyframes keep the tip opaque for three quarters of the run
        // and fade it in the last quarter. With the 2000 ms duration from showTipOnUi, it stays
        // solid for 1500 ms and fades over 500 ms.
        fadeAnimator = ObjectAnimator.ofFloat(progressLayout, "alpha", 1f, 1f, 1f, 1f, 0f);
    }

    public void showProgressTip(final String msg) {
        // Can be called from any thread, because the tip is shown on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTipOnUi(msg);
            }
        });
    }

    private void reportReadTimeAndReset() {
		// Push launches send the push read time. Otherwise the plain path is used unless the
		// source is 55 or both related ids are present, which sends the related variant. On the
		// plain path source 56 reports as rollback, and 62 overwrites the item's type in place
		// before reporting.
		if (isFromPush()) {
			NewsReporter.reportPushReadTime(newsItem, pageTimer.getElapsed(), clickLabel);
		} else if (fromSource != 55 && (TextUtils.isEmpty(relatedContentId) || TextUtils.isEmpty(relatedUpack))) {
			if (fromSource == 56) {
				NewsReporter.reportRollbackReadTime(newsItem, scenario, pageTimer.getElapsed(), relatedContentId);
			} else if (fromSource == 62) {
				newsItem.setType("0x100000");
				NewsReporter.reportReadTime(newsItem, scenario, pageTimer.getElapsed());
			} else {
				NewsReporter.reportReadTime(newsItem, scenario, pageTimer.getElapsed());
			}
        } else {
            NewsReporter.reportRelatedReadTime(newsItem, scenario, pageTimer.getElapsed(), relatedContentId, relatedUpack);
        }
		// Only a positive read timer value is queued with its item in the shared report manager,
		// and the timer is then reset so the next pause adds only new time.
		if (readTimer.getElapsed() > 0) {
			ReportManager.getInstance().detailShowDurations.add(readTimer.getElapsed());
			ReportManager.getInstance().detailShowONewsList.add(newsItem);
			readTimer.reset();
		}
	}

    public int getExtraCount() {
		return extraCount;
	}

	public int getReadCount() {
		// Returns the read time accumulated in onPause, not a count of reads.
		return totalReadTime;
	}

    public void setClickLabel(String clickLabel) {
        this.clickLabel = clickLabel;
    }

	public void setNewsLabel(String label) {
        // Overwrites the item's type, which getTypeCode and the onPause read-record check later
        // read.
        if (newsItem != null) {
            newsItem.setType(label);
        }
	}

	public void fillNewsSource(String source) {
        // Fills the source only when the item has none, so an existing source is never replaced.
        if (newsItem != null && TextUtils.isEmpty(newsItem.getSource())) {
            newsItem.setSource(source);
        }
	}

	private static void reportAppEntry() {
		// Source 4 marks the launch and activity reports as push entries.
		LaunchReport launchReport = new LaunchReport();
		launchReport.setSource(4);
		launchReport.report();

		new ActiveReport().setSource(4).setCType(1).report();

		SdkLog.notice("从通知栏进入app report");
	}

	final void hideKeyboard() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the comment field's window token and does nothing in detail mode, where that field
        // is null. The token belongs to this activity's window, so it also closes the keyboard
        // opened for the URL field.
        if (imm.isActive() && commentEditText != null) {
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
        }
	}

	final void showKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
	}

    private void updateCommentCount(long count) {
        // Counts above 9 need room for two or more digits and get horizontal padding. Example: 9
        // uses zero side padding and 10 uses the dimension padding on both sides.
        if (commentCountText != null) {
        	if (count > 9) {
        		int padding = getResources().getDimensionPixelSize(R.dimen.a);
        		commentCountText.setPadding(padding, 0, padding, DimenUtil.dp(3));
        	} else {
        		commentCountText.setPadding(0, 0, 0, DimenUtil.dp(3));
        	}
        	commentCountText.setText(String.valueOf(count));
        }
    }

    public void toggleCommentPanel() {
    	// Does nothing until the comment fragment is added. The custom animations must be set
    	// before hide or show to apply. Opening also reports action 4 or 5 by sourceType.
    	if (commentFragment != null && commentFragment.isAdded()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.d, R.anim.e);
            if (commentVisible) {
            	setInputActive(false);
                transaction.hide(commentFragment);
                commentVisible = false;
            } else {
                if (sourceType == 1) {
        			reportActionType(4);
        		} else if (sourceType == 2) {
        			reportActionType(5);
        		}
                setInputActive(true);
                transaction.show(commentFragment);
                commentVisible = true;
            }
            transaction.commitAllowingStateLoss();
    	}
    }

    public void reportActionType(int actionType) {
    	reportAction(actionType, "", 0);
    }

    public void reportAction(int actionType, String errMsg, int errRetry) {
    	// Every comment report is keyed by the current item's news id.
    	CommentReport.reportComment(newsItem.getNewsId(), actionType, errMsg, errRetry);
    }

    public void reportActionFull(int actionType, String details, int detailType, int from, String status) {
    	CommentReport.reportCommentDetail(newsItem.getNewsId(), actionType, details, detailType, from, status);
    }

    @Override
	protected void onCommentSent(String content) {
		super.onCommentSent(content);
		if (!TextUtils.isEmpty(content)) {
			// Non-empty content reports action 1 with detail type 3, and empty content action 2
			// with type 1. The origin is 2 when sent from the open panel and 1 from the bottom
			// bar.
			reportActionFull(1, content, 3, commentVisible ? 2 : 1, "1");
		} else {
			reportActionFull(2, "", 1, commentVisible ? 2 : 1, "1");
		}
		Toast.makeText(this, getResources().getString(R.string.ap), Toast.LENGTH_SHORT).show();
	}

    @Override
	protected void onCommentError(String content, int errno) {
		super.onCommentError(content, errno);
		// Mirrors onCommentSent with failure detail types: 4 for non-empty content and 2 for
		// empty.
		if (!TextUtils.isEmpty(content)) {
			reportActionFull(1, content, 4, commentVisible ? 2 : 1, "1");
		} else {
			reportActionFull(2, "", 2, commentVisible ? 2 : 1, "1");
		}
		Toast.makeText(this, getResources().getString(R.string.am), Toast.LENGTH_SHORT).show();
	}

    @Override
	protected void onCommentRemoved(UserProfile comment) {
		super.onCommentRemoved(comment);
		comment.setPinned(false);
	}

    @Override
    public void onCountUpdated(long count) {
        super.onCountUpdated(count);
        // countText is shown only for positive counts, so a count of 0 leaves it as it was. The
        // comment count button is updated only when loadedFlag is set.
        if (count > 0) {
        	countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(count));
        }
        if (loadedFlag) {
        	updateCommentCount(count);
        }
    }

	@Override
	public void onReplyAdded(UserProfile comment, UserProfile parent) {
		// While the comment panel is hidden, the first added reply only opens the panel. The base
		// class is not told about it and the keyboard is not raised.
		if (commentFragment == null || !commentFragment.isVisible()) {
			toggleCommentPanel();
		} else {
			super.onReplyAdded(comment, parent);
			commentEditText.requestFocus();
			showKeyboard();
		}
	}

	@Override
	public void onCommentAdded(UserProfile comment) {
		if (commentFragment == null || !commentFragment.isVisible()) {
			toggleCommentPanel();
		} else {
			super.onCommentAdded(comment);
		}
	}

	@Override
    public void onCommentsLoaded(CommentResponse response, int direction) {
        // Loaded comments go to both fragments, so the article view and the comment panel show the
        // same page.
        if (detailFragment != null) {
        	detailFragment.displayComments(response, direction);
        }
        if (commentFragment != null) {
			commentFragment.displayComments(response, direction);
		}
    }

    @Override
    public void onMoreFloorComments(CommentResponse response, String parentId) {
        if (commentFragment != null) {
            commentFragment.displayMoreFloorComments(response, parentId);
        }
    }

	protected void showTipOnUi(String msg) {
        if (fadeAnimator != null && progressLayout != null && progressText != null) {
            // Cancelling first restarts the fade, so a new tip shown mid-fade starts fully opaque.
            fadeAnimator.cancel();
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText(msg);
            fadeAnimator.setDuration(2000);
            fadeAnimator.start();
        }
    }

	public void showToast(int resId) {
		// A single Toast is reused, so rapid calls replace the text instead of queueing several
		// toasts.
		if (toast == null) {
		    toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		} else {
		    toast.setText(resId);
		    toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	@Override
    public void onStart2() {
    }

    @Override
    public void onStop2() {
		if (loadingView2 != null) {
			loadingView2.dismiss();
		}
    }

    @Override
    public void onShareSelected(int shareMedia, boolean offset, int requestCode, boolean googlePlus) {
        shareToPlatform(shareMedia, offset, requestCode);
    }

	private void shareToPlatform(int shareMedia, boolean offset, int requestCode) {
		// Menu indexes 0, 1, 2 and 4 share through an app package with media codes 2, 4, 3 and 1.
		// Index 9 uses the default share when offset is set and otherwise the index-0 package with
		// code 5. Other indexes do nothing.
		switch (shareMedia) {
		case 0:
			shareByApk("com.facebook.katana", requestCode, 2);
			break;
		case 1:
			shareByApk("com.twitter.android", requestCode, 4);
			break;
		case 2:
			shareByApk("com.google.android.apps.plus", requestCode, 3);
			break;
		case 4:
			shareByApk("com.whatsapp", requestCode, 1);
			break;
		case 9:
			if (offset) {
				shareByDefault(requestCode, 5);
			} else {
				shareByApk("com.facebook.katana", requestCode, 5);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public ONewsScenario getScenario() {
		return scenario;
	}

	public void removeVedionContainer(View view) {
		videoFrame.removeView(view);
	}

	public void enterFullScreen() {
		// The frame is shown before the orientation changes to landscape. exitFullScreen reverses
		// this in the opposite order.
		videoFrame.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void exitFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		videoFrame.setVisibility(View.GONE);
	}

	public void addVedionContainer(View view) {
		videoFrame.addView(view);
	}

	public void showCloseMode() {
		// Toggles the URL mode, then reports action 38 and switches the detail fragment to the web
		// page.
		toggleModeButton();
	    if (detailFragment != null) {
	      detailFragment.reportDetailAction(38);
	      detailFragment.selectWebPage();
	    }
	}

	private int getTypeCode(NewsItem newsItem) {
		// Maps the item type string to a report code: "0x01" gives 17, "0x08" gives 18, "0x40000"
		// gives 19. Anything else, including a null or empty type, gives 2.
		int typeCode = 2;
		if (newsItem != null && !TextUtils.isEmpty(newsItem.getType())) {
			switch (newsItem.getType()) {
			case "0x01":
				typeCode = 17;
				break;
			case "0x08":
				typeCode = 18;
				break;
			case "0x40000":
				typeCode = 19;
				break;
			case "0x02":
			default:
				break;
			}
		}
		return typeCode;
	}

	@Override
	public void configFluxAndOulink() {
		// This and the following callback methods forward to the detail fragment and drop the call
		// while it has not been created yet.
		if (detailFragment != null) {
			detailFragment.configFluxAndOulink();
		}
	}

	@Override
	public void configHtml() {
        if (detailFragment != null) {
            detailFragment.configHtml();
        }
	}

	@Override
	public void webProgressEnd(int newProgress) {
		if (detailFragment != null) {
			detailFragment.webProgressEnd(newProgress);
		}
	}

	@Override
	public void actionBarAnim() {
		if (detailFragment != null) {
			detailFragment.actionBarAnim();
		}
	}

	@Override
	public void loadArticle() {
		if (detailFragment != null) {
			detailFragment.loadArticle();
		}
	}

	@Override
	public void setProgressVisible(int state) {
		if (detailFragment != null) {
			detailFragment.setProgressVisible(state);
		}
	}

	@Override
	public void setProgressValue(int newProgress) {
		if (detailFragment != null) {
			detailFragment.setProgressValue(newProgress);
		}
	}

	@Override
	public void hideInstaViewCover() {
		if (detailFragment != null) {
			detailFragment.hideInstaViewCover();
		}
	}

	@Override
	public void openImgAltas(String altasId) {
		if (detailFragment != null) {
			detailFragment.openImgAltas(altasId);
		}
	}

	@Override
	public void clickOpenCms() {
		if (detailFragment != null) {
			detailFragment.clickOpenCms();
		}
	}

	@Override
	public void updateONews(NewsItem news) {
        // newsItem is replaced even when there is no detail fragment, so later reports use the new
        // item.
        if (detailFragment != null) {
			detailFragment.updateONews(news);
		}
        newsItem = news;
	}

	@Override
	public void noNetworkToast() {
		if (detailFragment != null) {
			detailFragment.noNetworkToast();
		}
	}

    // Shows the news info in a popup anchored to the given view; the popup is kept as the view's tag
    @TargetApi(19)
	private void showNewsInfoPopup(final View targetView, final NewsItem oNews, final ONewsScenario targetScenario) {
        // Runs only when DebugConfig enables animation. Posting delays the popup until the anchor
        // has been laid out, and the attached check skips it if the window is already gone.
        if (DebugConfig.getInstance().isAnimationEnabled()) {
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || !targetView.isAttachedToWindow()) {
                        return;
                    }
                    TextView info = new TextView(NewsOnePageDetailActivity.this);
                    info.setText(oNews.getNewsId() + "\n" + targetScenario);
                    PopupWindow popup = new PopupWindow(info,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.showAsDropDown(targetView);
                    targetView.setTag(popup);
                }
            });
        }
    }

	@Override
	public boolean isDetailMode() {
        // Needs scenario to be non-null unless fromSource is 67.
        return fromSource == 67 || scenario.isDetailScenario();
    }

    private void initDetailModeViews() {
    	if (isDetailMode()) {
    		// The root gets top padding equal to the status bar height only above API 18. At 18
    		// and below the padding is 0.
    		int statusBarHeight = DimenUtil.getStatusBarHeight();
    		int status = Build.VERSION.SDK_INT <= 18 ? 0 : statusBarHeight;
        	DimenUtil.applyPadding(rootView, 0, status, 0, 0);
        	hideView(iconText);
        	closeText = (TextView) findViewById(R.id.j);
        	closeText.setTypeface(FontManager.getInstance().getSecondaryTypeface(this));
        	closeText.setVisibility(View.GONE);
        	closeText.setOnClickListener(new View.OnClickListener() {
        		@Override
                public void onClick(View v) {
        			onBackPressed();
        		}
        	});

            floatingView = findViewById(R.id.dd);
            // The floating bar is made visible but fully transparent, so setFloatingAlpha can fade
            // it in as the page scrolls.
            floatingBar = (LinearLayout) findViewById(R.id.aV);
        	floatingBar.setVisibility(View.VISIBLE);
            floatingBar.setAlpha(0f);

        	hideView(nextButton);
        	hideView(commentLayout);
            hideView((View) findViewById(R.id.f)); // 地址栏去除
        }
    }

	public void showIdError() {
        // Only detail mode reacts: the bottom bar is hidden and the close button, which runs
        // onBackPressed, is shown.
        if (isDetailMode()) {
            bottomBar.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
        }
    }

    public void setFloatingAlpha(float alpha) {
        if (floatingBar != null) {
            floatingBar.setAlpha(alpha);
            // floatingView appears only at full opacity. Example: alpha 0.99 hides it and 1.0
            // shows it.
            if (alpha >= 1.0f) {
                showView(floatingView);
            } else {
                hideView(floatingView);
            }
        }
    }

    private void registerCloseReceiver() {
		// Any broadcast with the close action finishes this page.
		createCloseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_detail_action");
		registerReceiver(closeReceiver, filter);
	}

	public void unregisterCloseReceiver() {
		// Clearing the field makes a second call a no-op instead of an unregister error.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
	}

	public void createCloseReceiver() {
		if (closeReceiver == null) {
			closeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};
		}
	}

	private BroadcastReceiver closeReceiver = null;

	private int extraCount = 0;
}
