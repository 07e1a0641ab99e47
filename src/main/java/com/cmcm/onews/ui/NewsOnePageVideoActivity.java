/*
 * Shows one video news item inside a hosted fragment and wraps it in a bottom bar for comments,
 * favorites, sharing and back navigation. onCreate reads the item, scenario and source codes from
 * the launching intent, builds the views, and then either adds the video fragment or shows a
 * no-network or id-error state. Keyboard visibility is tracked through a global layout listener on
 * the root layout, which swaps the comment toolbar for the send row. Comment, share and lifecycle
 * callbacks forward to the current fragment or to report classes. Play progress and stay time are
 * reported on pause, on item switch and on destroy.
 */
package com.cmcm.onews.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.fragment.NewsOnePageVideoFragment;
import com.cmcm.onews.model.ChannelHelper;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ShareItem;
import com.cmcm.onews.report.ActiveReport;
import com.cmcm.onews.report.CommentReport;
import com.cmcm.onews.report.EntryReport;
import com.cmcm.onews.report.FavoriteReporter;
import com.cmcm.onews.report.NewsReport;
import com.cmcm.onews.report.NotificationReport;
import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.report.VideoActionReport;
import com.cmcm.onews.report.VideoReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.service.VideoProgressTask;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.swipeback.SwipeBackLayout;
import com.cmcm.onews.ui.widget.OnShareSelectedListener;
import com.cmcm.onews.ui.widget.ShareMenu;
import com.cmcm.onews.ui.widget.VisibilityListener;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.FavoriteHelper;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.ThreadUtil;
import com.cmcm.onews.util.font.FontManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻视频详情页
 */
public class NewsOnePageVideoActivity extends NewsCommentActivity implements VisibilityListener,
        OnShareSelectedListener {

    /**
     * Taken from the support fragment manager in initViews; every later fragment add or replace in
     * this class goes through it.
     */
    private FragmentManager fragmentManager;

    private RelativeLayout rootLayout;
    private FrameLayout fragmentContainer;

    /**
     * Each stub is inflated at most once, through getNoNetView or getIdErrorView, which cache the
     * inflated view in the field below it.
     */
    private ViewStub noNetStub;
    private NewsOneNoNetView noNetView;
    private ViewStub idErrorStub;
    private NewsIdErrorView idErrorView;
    private View titleBar;

    private TextView bottomLeftButton;
    private TextView moreButton;

    private RelativeLayout commentInputPlaceholder;
    private View toolbarView;

    EditText commentEdit;
    TextView sendButton;
    private TextView countText;

    private TextView praiseText;
    private LinearLayout praiseButton;
    private TextView commentCountText;
    private LinearLayout commentButton;
    private ImageView shareIcon;

    private LinearLayout bottomBar;
    private String relatedContentId;
    String relatedUpack;

    /**
     * The fragment currently placed in the container. It is replaced on every addVideoFragment or
     * switchNewsItem call, and most callbacks check it for null because the error paths never
     * create it.
     */
    NewsOnePageVideoFragment        videoFragment;

    ONewsScenario newsScenario;

    private SwipeBackLayout swipeLayout;

    private String backScenario;
    private Toast toast;

    private float screenHeight;

    private ShareMenu shareMenu;
    /**
     * Wall-clock time set in onCreate; onDestroy turns the gap since then into whole seconds for
     * the stay report.
     */
    private long startTime;
    private long resumeTime = 0;
    /**
     * Sum of resume-to-pause intervals in milliseconds. For example, 30000 ms in one visit plus
     * 15000 ms in another gives 45000, reported as 45 seconds in onDestroy.
     */
    private long stayTime = 0;

    private boolean initialFlag = true;

    /**
     * Read from the ":related_from" extra with default 0; handleBack treats the value 56 here the
     * same as a fromSource of 56.
     */
    public int relatedFrom = 0;
    private String title;
    private String reportSource;
    public boolean favorited = false;

    private int pendingIndex = 0;
    private ArrayList shareItems = new ArrayList();
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Last keyboard state seen by the layout listener, so onInputShown and onInputHidden run only
     * when the state flips.
     */
    boolean isInputShown = false;
    private int keyboardHeight = 0;
    protected RelativeLayout tipLayout;
    protected TextView tipText;
    protected ObjectAnimator tipAnimator;
    /**
     * Static trace shared by all instances. It is cleared in onCreate, appended as the page loads,
     * saved to preferences in onPause and shown in the id-error view in debug mode.
     */
    public static StringBuffer debugLog = new StringBuffer();

    /**
     * Inflates the no-network view on first use and caches it, since a ViewStub can be inflated
     * only once. A tap anywhere on its root retries the load with isRetry true, so showErrorState
     * can show the loading state first.
     */
    private NewsOneNoNetView getNoNetView() {
        if (noNetView == null) {
            noNetView = (NewsOneNoNetView) noNetStub.inflate();
            noNetView.getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateBottomBar(true);
                }
            });
        }
        return noNetView;
    }

    /**
     * Lazily inflates the id-error view once. Its button closes the page only while the network is
     * up; with no network the tap does nothing.
     */
    private NewsIdErrorView getIdErrorView() {
        if (idErrorView == null) {
            idErrorView = (NewsIdErrorView) idErrorStub.inflate();
            idErrorView.findViewById(R.id.dj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtil.isNetworkAvailable(NewsOnePageVideoActivity.this)) {
                        finish();
                    }
                }
            });
        }
        return idErrorView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the parent's setup with false before setContentView; the lookups in initViews
        // depend on the layout set just below.
        super.initAndShow(savedInstanceState, false);

        this.startTime = System.currentTimeMillis();
        setContentView(R.layout.V);

        Intent intent = getIntent();
        if (intent == null) finish();
        // Resets the shared debug trace so it only describes this page load.
        debugLog.setLength(0);
        debugLog.append("1、进入详情页onCreate()\n");
        // Reading any extra forces the intent's extras to be unparceled. If that throws, the page
        // closes here instead of failing later while reading the real extras.
        try {
            getIntent().getStringExtra("SecurityCheck");
        } catch (Exception e1) {
            e1.printStackTrace();
            finish();
            return;
        }
        try {
            // The class loader must be set before getParcelable so the scenario type can be
            // rebuilt from the nested bundle.
            Bundle bundle = intent.getBundleExtra(":bundle");
            if (bundle != null) {
                bundle.setClassLoader(ONewsScenario.class.getClassLoader());
                newsScenario = bundle.getParcelable(":scenario");
            }

            Bundle bundleExtra = intent.getBundleExtra(":extra");
            if (bundleExtra != null) {
                relatedContentId = bundleExtra.getString(":related_contentid");
                relatedUpack = bundleExtra.getString(":related_upack");
            }

            // Loads the typeface once on a background thread so the later getTypeface calls on the
            // UI thread can reuse it.
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    FontManager.getInstance().getTypeface(NewsOnePageVideoActivity.this);
                }
            });

            backScenario = intent.getStringExtra(":scenario_back");
            relatedFrom = intent.getIntExtra(":related_from", 0);
            // When ":from" is missing the source is 50, one of the values for which handleBack
            // skips relaunching the host screen.
            newsItem = NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(":news"));
            fromSource = intent.getIntExtra(":from", 50);
            title = intent.getStringExtra(":title");

            new VideoReport().setSource((byte) fromSource).report();

            // 从推送进入详情页时，上报推送相关数据
            if (isFromPush()) {
                String pushId = intent.getStringExtra(":pushid");
                byte pushType = intent.getByteExtra(":pushtype", (byte) 0);
                byte showType = intent.getByteExtra(":showtype", (byte) 0);
                byte imgView = intent.getByteExtra(":imgview", (byte) 0);
                reportNotificationShow(pushId, newsItem.getContentId(), showType, imgView, pushType);
                reportNotificationEntry();

                NewsSdk.INSTAMCE.onOpenFromPush();

                // Push opens use an empty report source, and the item's report category and tag
                // are filled from its own category and tag before the push-open report is sent.
                this.reportSource = "";
                setReportSource(this.reportSource);
                setNewsFieldA(newsItem.getCategory());
                setNewsFieldB(newsItem.getReportTag());
                NewsReporter.reportPushOpen(this.reportSource, newsItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Either value can be null if the extras were missing or parsing threw inside the try
        // above; the page cannot be built without both.
        if (newsItem == null || newsScenario == null) {
            finish();
            return;
        }

        // initViews must run first: updateBottomBar, initAnimator and the bottom-left button all
        // use views it looks up or state it sets.
        initViews();
        initShareIcon();
        updateBottomBar(false);
        initAnimator();
        NewsReport.reportOpen(fromSource, newsItem);
        // Paired with unregisterLoginReceiver in onDestroy.
        registerLoginReceiver();

        bottomLeftButton = (TextView) findViewById(R.id.fg);
        bottomLeftButton.setTypeface(FontManager.getInstance().getTypeface(this));
        bottomLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // 基础数据上报 - 活动相关
        new ActiveReport().setCType(1).report();
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        titleBar = findViewById(R.id.ff);

        fragmentContainer = (FrameLayout) this.findViewById(R.id.W);
        noNetStub = (ViewStub) this.findViewById(R.id.do_);
        idErrorStub = (ViewStub) this.findViewById(R.id.bL);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenHeight = (float) metric.heightPixels;

        rootLayout = (RelativeLayout) this.findViewById(R.id.dl);
        // Compares the root layout height with the screen height after every layout pass, because
        // the soft keyboard gives no direct show or hide callback. Only a change from the last
        // known state triggers onInputShown or onInputHidden.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean shown = isKeyboardShown();
                if (shown != isInputShown) {
                    isInputShown = shown;
                    if (isInputShown) {
                        onInputShown();
                    } else {
                        onInputHidden();
                    }
                }
            }
        };
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        moreButton = (TextView) findViewById(R.id.fh);
        moreButton.setTypeface(FontManager.getInstance().getTypeface(this));

        commentInputPlaceholder = (RelativeLayout) this.findViewById(R.id.s);
        bottomBar = (LinearLayout) findViewById(R.id.y);
        commentEdit = (EditText) this.findViewById(R.id.bR);

        // 编辑框光标颜色修改
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(commentEdit, R.drawable.x);
        } catch (Exception ignored) {
        }

        sendButton = (TextView) this.findViewById(R.id.bQ);
        sendButton.setTypeface(FontManager.getInstance().getTypeface(this));
        toolbarView = findViewById(R.id.z);
        countText = (TextView) this.findViewById(R.id.t);

        // Tapping the placeholder starts a top-level comment: the reply target is cleared before
        // the keyboard opens, so updateHint and the send path see no reply. Taps are ignored until
        // the fragment is resumed and holds its news.
        commentInputPlaceholder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!hasVideoFragment())
                    return;
                new VideoActionReport().setVideoId(newsItem.getContentId())
                        .setAction(1).report();
                replyComment = null;
                showKeyboard();
            }
        });

        // onInputHidden is called directly so the bar resets at once. When the layout listener
        // later sees the keyboard close it calls onInputHidden again, which the visibility checks
        // there turn into a near no-op.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment(commentEdit.getText().toString());
                new VideoActionReport().setVideoId(newsItem.getContentId())
                        .setAction(6).report();
                Toast.makeText(NewsOnePageVideoActivity.this, R.string.ap, Toast.LENGTH_SHORT).show();
                hideKeyboard();
                onInputHidden();
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {

            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            // The send button is enabled only while the input holds at least one character.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                sendButton.setEnabled(!TextUtils.isEmpty(text.toString()));
            }
        });

        // These two calls assign praiseButton, praiseText, commentButton and commentCountText, so
        // they must come before the listeners below that use those fields.
        initTopViews();
        initActionViews();

        commentButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!hasVideoFragment()) {
                    return;
                }
                new VideoActionReport().setVideoId(NewsOnePageVideoActivity.this.newsItem.getContentId()).setAction(8).report();
                videoFragment.scrollToComment();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!hasVideoFragment()) {
                    return;
                }

                showShareMenu();
                new VideoActionReport().setVideoId(newsItem.getContentId()).setAction(9).report();
            }
        });
        ((TextView) findViewById(R.id.r)).setTypeface(FontManager.getInstance().getTypeface(this));
    }

    /**
     * Reads the stored favorite state for this item and scenario, caches it in the public field,
     * and returns it. It touches storage, so toggleFavoriteAsync and loadRelatedNews call it off
     * the UI thread.
     */
    public boolean isFavorite() {
        favorited = NewsStorage.getInstance().isFavorite(newsItem, newsScenario);
        return favorited;
    }

    /**
     * Flips the stored favorite state. When adding, it prefers the stored copy of the item found
     * by content id, so the favorite holds the stored fields. The font-size and favorite reports
     * run after both branches.
     */
    public void toggleFavorite() {
        if (isFavorite()) {
            favorited = false;
            NewsStorage.getInstance().removeFavorite(newsItem, newsScenario);
        } else {
            favorited = true;
            List data = NewsStorage.getInstance().queryNews(newsScenario, newsItem.getContentId());
            if (data != null && data.size() > 0) {
                newsItem = (NewsItem) data.get(0);
            }
            NewsStorage.getInstance().addFavorite(newsItem, newsScenario);
            FavoriteHelper.onFavoriteAdded();
        }

        FontSizeReporter.report();
        FavoriteReporter.reportFavorite(favorited, newsItem);
    }



    /**
     * True only when the fragment is attached, resumed and has its news loaded; the click handlers
     * use this to ignore taps during loading or after an error.
     */
    final boolean hasVideoFragment() {
        return videoFragment != null && videoFragment.isAdded() && videoFragment.isResumed() && videoFragment.getONews() != null;
    }


    /**
     * Despite its name, it only refreshes the praise color: it reads the favorite state on a
     * background thread and then applies the color on the UI thread. switchNewsItem calls it again
     * so the color follows the new item.
     */
    public void loadRelatedNews() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                final boolean favorite = isFavorite();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePraiseColor(favorite);
                    }
                });
            }

        });
    }

    /**
     * 更新点赞状态，主要用户变色
     *
     * @param like true:已赞
     */
    public void updatePraiseColor(boolean like) {
        if (like) {
            //已赞
            praiseText.setTextColor(Color.parseColor("#D4101E"));
        } else {
            praiseText.setTextColor(Color.parseColor("#AEB6C0"));
        }
    }

    /**
     * Must run before initViews sets the comment button's click listener, because it assigns
     * commentButton.
     */
    public void initActionViews() {
        commentButton = (LinearLayout) findViewById(R.id.l);
        commentCountText = (TextView) findViewById(R.id.aj);
        commentCountText.setTypeface(FontManager.getInstance().getTypeface(this));
    }

    /**
     * praiseText is assigned before loadRelatedNews, since the posted runnable colors that view.
     */
    public void initTopViews() {
        praiseButton = (LinearLayout) findViewById(R.id.k);
        praiseText = (TextView) findViewById(R.id.ai);
        praiseText.setTypeface(FontManager.getInstance().getTypeface(this));
        loadRelatedNews();

        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavoriteAsync();
            }
        });
    }

    /**
     * The favorite toggle runs in the background. The UI update reads the favorited field that
     * toggleFavorite has just set, so the color matches the new stored state.
     */
    final void toggleFavoriteAsync() {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                toggleFavorite();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePraiseColor(favorited);
                    }
                });
            }
        });
    }

    /**
     * Builds the share menu on first use and reuses it, with this activity as its listener so
     * onShareSelected receives the choice.
     */
    final void showShareMenu() {
        if (shareMenu == null) {
            shareMenu = new ShareMenu(this, null);
            shareMenu.setListener(this);
        }
        shareMenu.show();
    }

    /**
     * Treats the keyboard as open when the root layout is shorter than the screen by more than 15
     * percent. For a 1920 px screen the threshold is 288 px: a root of 1200 px leaves 720 px and
     * counts as shown, while 1800 px leaves 120 px and does not. A zero height on either side
     * means no layout yet and reads as hidden.
     */
    final boolean isKeyboardShown() {
        int bottomHeight = rootLayout.getHeight();
        return (bottomHeight > 0) && (screenHeight > 0) && (screenHeight - bottomHeight > screenHeight * 0.15f);
    }

    /**
     * Passes the height of the R.id.fn view to the fragment. The visibility check makes the
     * toolbar swap happen once per keyboard show, but the line limit and the send-button state are
     * refreshed on every call.
     */
    final void onInputShown() {
        if (videoFragment != null) {
            videoFragment.showedInput(findViewById(R.id.fn).getHeight());
        }
        if (sendButton != null && sendButton.getVisibility() != View.VISIBLE) {
            sendButton.setVisibility(View.VISIBLE);
            commentInputPlaceholder.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            hideView(commentButton);
            hideView(praiseButton);
        }
        commentEdit.setMaxLines(6);
        sendButton.setEnabled(!TextUtils.isEmpty(commentEdit.getText().toString()));
    }

    private void showView(final View v) {
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(final View v) {
        if (v != null && v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses onInputShown: the send row goes away, and the placeholder, toolbar, comment and
     * praise buttons come back. The input shrinks to one line and loses focus, and the reply
     * target is cleared so the next comment is top-level.
     */
    final void onInputHidden() {
        if (videoFragment != null) {
            videoFragment.hidedInput();
        }
        if (sendButton != null && sendButton.getVisibility() != View.GONE) {
            sendButton.setVisibility(View.GONE);
            commentInputPlaceholder.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            showView(commentButton);
            showView(praiseButton);
        }
        if (commentEdit != null) {
            commentEdit.setMaxLines(1);
            commentEdit.clearFocus();
        }
        replyComment = null;
    }

    /**
     * Decides whether the video can be shown now. With content present, only display types 1 and 8
     * need a network; every other type is shown even offline. With no content the network is
     * always required. isRetry is true only for taps on the no-network view, which first show the
     * loading state.
     */
    private void updateBottomBar(boolean isRetry) {
        if (!TextUtils.isEmpty(newsItem.getContent())) {
            String type = newsItem.getDisplayType();
            boolean isFirstType = type.equals(NewsHelper.displayTypeOf(1));
            boolean isQuiz = type.equals(NewsHelper.displayTypeOf(8));
            // 这两种类型需要网络，其余类型无网络时也直接展示
            if ((!isFirstType && !isQuiz) || NetworkUtil.isNetworkAvailable(this)) {
                if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE) {
                    bottomBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.aU).setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                }
                fragmentContainer.setVisibility(View.VISIBLE);
                // Checks the field rather than the getter so a stub that was never inflated is not
                // inflated just to be hidden.
                if(noNetView!=null) getNoNetView().setStateVisibility(View.GONE);
                addVideoFragment();
            } else {
                showErrorState(isRetry);
            }
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE) {
                    bottomBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.aU).setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.VISIBLE);
                }
                fragmentContainer.setVisibility(View.VISIBLE);
                if(noNetView!=null) getNoNetView().setStateVisibility(View.GONE);
                addVideoFragment();

            } else {
                showErrorState(isRetry);
            }
        }
    }

    /**
     * 添加播放视频的fragment
     */
    void addVideoFragment() {
        // Adds a new fragment for the current item under the class-name tag, using the related id
        // and upack read from the extras. Each call adds a fresh instance into the container.
        debugLog.append("2、开始添加Fragment\n");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        videoFragment = NewsOnePageVideoFragment.newInstance(newsItem, newsScenario, fromSource, relatedContentId, relatedUpack, backScenario);
        fragmentTransaction.add(R.id.W, videoFragment, NewsOnePageVideoFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    public String getRelatedContentId() {
        return this.relatedContentId;
    }

    /** The upack of the list this page was opened from, as stored for its scenario. */
    public String getSourceUpack() {
        return newsScenario == null ? "" : NewsStorage.getInstance().getChannelState(newsScenario).getUpack();
    }

    /**
     * 切换新闻详情页
     */
    public void switchNewsItem(NewsItem item) {
        // The outgoing item's progress is reported first, while newsItem and fromSource still
        // describe it.
        reportVideoProgress();
        // The item being left becomes the related id for the new one.
        this.relatedContentId = newsItem.getContentId();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        newsItem = item;
        // The new scenario is derived from the current one, and source 55 routes later play-time
        // reports through the related branch of reportShowCurrent.
        newsScenario = ONewsScenario.relatedOf(newsScenario);
        fromSource = 55;

        videoFragment = NewsOnePageVideoFragment.newInstance(newsItem, newsScenario, fromSource, relatedContentId, relatedUpack, backScenario);
        // Replace removes the previous fragment from the container, unlike the add in
        // addVideoFragment.
        ft.replace(R.id.W, videoFragment);
        ft.commit();

        loadRelatedNews();
    }

    @Override
    protected void handleEvent(NewsEvent event) {
        super.handleEvent(event);

        // Events that arrive while finishing or before a fragment exists are handled only by the
        // parent class.
        if (isFinishing() || videoFragment == null) return;
        videoFragment.onEventInUiThread(event);
    }

    private void showErrorState(boolean isRetry) {
        // On retry the loading view is shown, and after 500 ms it switches back to the no-network
        // state. A first failure shows the state view directly and hides the fragment container.
        if (isRetry) {
            showLoadingView();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetView();
                }
            },500);
        } else {
            // Hiding the container keeps the no-network state from sitting over a half-built
            // fragment.
            getNoNetView().setStateVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
        }
        moreButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        findViewById(R.id.aU).setVisibility(View.GONE);
    }

    private void showNoNetView() {
        getNoNetView().showNoNet();
    }

    final void showLoadingView() {
        getNoNetView().showLoading();
        fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * 新闻id不存在时候失败布局.
     */
    public void showIdError() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            getIdErrorView().setViewVisibility(View.VISIBLE);

        } else {
            getNoNetView().setStateVisibility(View.VISIBLE);
        }
        fragmentContainer.setVisibility(View.GONE);

        if (DebugConfig.getInstance().isDebugMode()){
            getIdErrorView().getErrorText().setText(debugLog.toString());
        }
        bottomBar.setVisibility(View.GONE);
        findViewById(R.id.aU).setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        SdkLog.logError("注意：收到一个错误Contentid");
    }

    private void setDefaultHint() {
        this.commentEdit.setHint(R.string.an);
    }

    /**
     * Uses the reply hint plus the shortened nickname while a reply target is set, and the default
     * hint otherwise.
     */
    final void updateHint() {
        if (replyComment != null) {
            commentEdit.setHint(
                    getResources().getString(R.string.as)
                            + " " + shortenText(replyComment.getNickname()));
        } else {
            setDefaultHint();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        // Resets the hint on every resume, which drops any reply hint shown before the pause.
        setDefaultHint();
    }

    @Override
    public void onBackPressed() {
        handleBack();
        // The back action is reported even when the back press only left full screen.
        VideoActionReport.reportNewsAction(2, newsItem, isFromPush());
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adds the time since the last onResume; onDestroy reports the total.
        stayTime += (System.currentTimeMillis() - resumeTime);

        AppPrefs.getInstance(this).saveDetailLog(debugLog.toString());
        // Read time for display type 8 goes to the quiz counter and all other types to the general
        // one; both read the inherited page timer.
        if(newsItem != null && NewsHelper.displayTypeOf(8).equals(newsItem.getDisplayType())) {
            ReadRecordManager.getInstance().addQuizReadTime(pageTimer.getElapsed());
        }
        else {
            ReadRecordManager.getInstance().addReadTime(pageTimer.getElapsed());
        }
        // 上报视频播放进度
        if (!isFromSource99()) {
            this.reportItemShow(15, newsItem);
            reportVideoProgress();
            if (pageTimer != null) {
                pageTimer.pause();
            }
        }
    }

    /**
     * Nothing is sent without a page timer. With no fragment, both the percent and the seconds
     * default to 0. The item is stamped with the current source before the play-time report and
     * the queued progress task run.
     */
    private void reportVideoProgress() {
        if (pageTimer != null ) {
            int percent = videoFragment != null ? videoFragment.getVideoPercent() : 0;
            int videoSecond = videoFragment != null ? videoFragment.getVideoTime() : 0;
            if (newsItem != null) {
                newsItem.setFrom(fromSource);
            }
            onPlayProgress(videoSecond);
            // 视频播放进度上报

            ThreadUtil.post(new VideoProgressTask(newsItem,
                    newsScenario, fromSource, percent, reportSource, 1, videoSecond,
                    relatedContentId, relatedUpack, false));
        }
    }

    /**
     * Sends the play-time report only when the page timer, item and scenario are all present.
     */
    public void onPlayProgress(int timePosition) {
        if (pageTimer != null) {
            if (newsItem != null && newsScenario != null) {
                reportShowCurrent(timePosition);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover pages that called finish in onCreate before initViews registered
        // the listener.
        if (rootLayout != null && layoutListener != null) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        if (newsScenario != null && newsScenario.isStayReportEnabled()) {
            // Whole seconds since onCreate. For example, 125400 ms reports 125.
            reportStayDuration(2, (int) ((System.currentTimeMillis() - startTime) / 1000));
        }
        //视频播放停留时长
        if (newsItem != null) {
            new VideoActionReport().setVideoId(newsItem.getContentId())
                    .setAction(4).setDuration((int) (stayTime / 1000)).report();
        }
        // Unregistering can throw when onCreate finished before registerLoginReceiver ran; the
        // exception is swallowed so destroy completes.
        try {
            unregisterLoginReceiver();
        } catch (Exception e) {

        }
    }

    /**
     * 返回键行为
     */
    @Override
    public void handleBack() {
        // In full screen, back only returns the player to portrait and the page stays open.
        if (videoFragment != null && videoFragment.isFullScreen()) {
            videoFragment.backToPortrait();
        }else {
            // For sources 50, 55, 56, 58, 59, 60, 61, 64 and 99, and when relatedFrom is 56, the
            // page just closes. For any other source, a push open whose back scenario can be
            // opened goes to that channel; otherwise the host's main screen is started with a
            // refresh flag, if a host listener is set.
            if(50 != fromSource && 99 != fromSource
                    && 56 != fromSource &&  56 != relatedFrom
                    && 55 != fromSource
                    && 58 != fromSource
                    && 59 != fromSource
                    && 60 != fromSource
                    && 61 != fromSource
                    && 64 != fromSource) {
                if(isFromPush() && ChannelHelper.canOpenChannel(this, backScenario)) {
                    ChannelHelper.openChannel(this, backScenario, newsItem);
                } else {
                    if (NewsSdk.INSTAMCE.getHostListener() != null) {
                        try {
                            Intent needAppIntent = NewsSdk.INSTAMCE.getMainIntent();
                            needAppIntent.putExtra(":refresh",true);
                            startActivity(needAppIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            finish();
        }
    }

    /** 返回到列表页面 */
    public void returnToNewsList() {
        if (NewsSdk.INSTAMCE.getHostListener() != null) {
            try {
                NewsSdk.INSTAMCE.onReturnToList();
                Intent needAppIntent = NewsSdk.INSTAMCE.getMainIntent();
                needAppIntent.putExtra(":refresh",true);
                startActivity(needAppIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private void initAnimator() {
        tipLayout = (RelativeLayout) findViewById(R.id.dn);
        tipText = (TextView) findViewById(R.id.di);
        // Five evenly spaced alpha keyframes keep the tip fully opaque for the first three
        // quarters of the animation and fade it to zero in the last quarter.
        tipAnimator = ObjectAnimator.ofFloat(tipLayout, "alpha", 1.0f, 1.0f, 1.0f, 1.0f, .0f);
    }

    /*
     * 上报播放进度
     */
    private void reportShowCurrent(int timePosition) {
        if (isFromPush()) {
            NewsReporter.reportPushPlayTime(newsItem, timePosition, reportSource);
        } else {
            if (fromSource == 55 || (!TextUtils.isEmpty(relatedContentId) && !TextUtils.isEmpty(relatedUpack))) {
                NewsReporter.reportRelatedPlayTime(newsItem, newsScenario, timePosition, relatedContentId, relatedUpack);
            } else if (fromSource == 56) {
                NewsReporter.reportSelfMediaPlayTime(newsItem, newsScenario, timePosition, relatedContentId);
            } else {
                NewsReporter.reportPlayTime(newsItem, newsScenario, timePosition);
            }
        }
    }

    public void setReportSource(String reportSource) {
        this.reportSource = reportSource;
    }

    /**
     * Sets the item's report category whenever an item exists.
     */
    public void setNewsFieldA(String fieldA) {
        if (newsItem != null) {
            newsItem.setReportCategory(fieldA);
        }
    }

    /**
     * Keeps an existing report tag and fills it only when the tag is empty.
     */
    public void setNewsFieldB(String fieldB) {
        if (newsItem != null && TextUtils.isEmpty(newsItem.getReportTag())) {
            newsItem.setReportTag(fieldB);
        }
    }

    /**
     * Reports the push action and a notification record with the current time in seconds. Any
     * exception is caught so a reporting failure does not stop the page from opening.
     */
    private void reportNotificationShow(String pushId, String newsId,
            byte showType, byte imgView, byte pushType) {
        try {
            NewsSdk.INSTAMCE.reportPushAction(2, pushId);
            NotificationReport rp = new NotificationReport();
            rp.setAction(2);
            rp.setNewsId(newsId);
            rp.setClickTime((int)(System.currentTimeMillis() / 1000));
            rp.setShowType(showType);
            rp.setImgView(imgView);
            rp.setPushType(pushType);
            rp.setPushId(pushId);
            rp.report();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing if the context, item or scenario is null. Source 59 adds
     * FLAG_ACTIVITY_NEW_TASK, which lets a context that is not an activity start the page.
     */
    public static void launch(Context context, NewsItem newsItem, ONewsScenario scenario, int from, Bundle extra) {
        if (context != null && newsItem != null && scenario != null) {
            Intent intent = new Intent(context, NewsOnePageVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(":scenario", scenario);
            intent.putExtra(":bundle", bundle);

            if (extra != null) {
                intent.putExtra(":extra", extra);
            }

            intent.putExtra(":news", newsItem.toContentValues());
            intent.putExtra(":from", from);
            boolean notification = from == 59;
            if (notification) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

    }

    /**
     * Records an entry with code 4 and an active report with source 4 for opens that come from a
     * notification.
     */
    private static void reportNotificationEntry() {
        EntryReport report = new EntryReport();
        report.setEntry(4);
        report.report();

        new ActiveReport().setSource(4).setCType(1).report();
        SdkLog.logReport("从通知栏进入app report");
    }

    /**
     * Skips the call when the input method manager is not active or the input is missing.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && commentEdit != null)
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
    }

    /**
     * Reports action 3 and then asks for the soft keyboard with flag 1, the platform's
     * implicit-show flag. The keyboard is expected to open on the comment input.
     */
    final void showKeyboard() {
        new VideoActionReport().setVideoId(newsItem.getContentId())
                .setAction(3).report();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentEdit, 1);
    }

    @Override
    public void onReplyAdded(UserProfile source, UserProfile sourceParent) {
        super.onReplyAdded(source, sourceParent);
        commentEdit.requestFocus();
        showKeyboard();
    }

    @Override
    protected void onCommentSent(String text) {
        // Non-empty text reports action 1 with result 3; empty text reports action 2 with result
        // 1.
        super.onCommentSent(text);
        if (!TextUtils.isEmpty(text)) {
            reportCommentAction(1, text, 3);
        } else {
            reportCommentAction(2, "", 1);
        }
        Toast.makeText(this, getResources().getString(R.string.ap), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCommentError(String text, int errorCode) {
        // Error results mirror onCommentSent: result 4 for non-empty text and result 2 for empty
        // text.
        super.onCommentError(text, errorCode);
        if (!TextUtils.isEmpty(text)) {
            reportCommentAction(1, text, 4);
        } else {
            reportCommentAction(2, "", 2);
        }
        Toast.makeText(this, getResources().getString(R.string.am), Toast.LENGTH_SHORT).show();
    }

    public void reportCommentAction(int action, String used, int resultCode) {
        CommentReport.reportComment(newsItem.getContentId(), action, used, resultCode);
    }

    @Override
    protected void onCommentRemoved(UserProfile comment) {
        super.onCommentRemoved(comment);
        // Clears the pinned flag on the removed comment after the parent has handled it.
        comment.setPinned(false);
    }

    @Override
    public void onCountUpdated(long count) {
        super.onCountUpdated(count);
        // A count of zero or less leaves the label as it was, so a label that is already showing
        // is not hidden.
        if (count > 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(count));
        }
    }

    /**
     * Comments are displayed by the fragment; without a fragment the response is dropped.
     */
    @Override
    public void onCommentsLoaded(CommentResponse cmtResponse, int type) {
        if (videoFragment != null) {
            videoFragment.displayComments(cmtResponse, type);
        }
    }

    @Override
    public void onMoreFloorComments(CommentResponse response, String parentId) {
        if (videoFragment != null) {
            videoFragment.displayMoreFloorComments(response, parentId);
        }
    }

    /**
     * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
     * it. A duration of 0 is the short length.
     */
    public void showMessage(int resId) {
        if (this.toast == null) {
            this.toast = Toast.makeText(this, resId, 0);
        } else {
            this.toast.setText(resId);
            this.toast.setDuration(0);
        }
        toast.show();
    }

    @Override
    public void onStart2() {

    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onShareSelected(int tag, boolean added, int shareType, boolean bShareAll) {
        shareToTarget(tag, added, shareType);
    }

    /**
     * Maps each menu tag to a fixed app package and a destination code from 1 to 5. Tag 9 uses the
     * default share path when added is true and otherwise the same package as tag 0. The action
     * report with the share type is sent for every tag, including unknown ones.
     */
    private void shareToTarget(int tag, boolean added, int shareType) {
        switch (tag) {
            case 4:
                shareApk("com.whatsapp", shareType, 1);
                break;
            case 0:
                shareApk("com.facebook.katana", shareType, 2);
                break;
            case 2:
                shareApk("com.google.android.apps.plus", shareType, 3);
                break;
            case 1:
                shareApk("com.twitter.android", shareType, 4);
                break;
            case 9:
                if (added) {
                    shareByDefault(shareType, 5);
                } else {
                    shareApk("com.facebook.katana", shareType, 5);
                }
            default:
                break;
        }
        new VideoActionReport().setVideoId(newsItem.getContentId())
                .setAction(shareType).setPkgName("").report();
    }

    /**
     * Shares only while the fragment is attached to an activity; otherwise the call does nothing.
     */
    private void shareByDefault(int shareType, int to) {
        if (videoFragment != null && videoFragment.getActivity() != null) {
            videoFragment.shareByDefault(shareType, to);
        }
    }

    private void shareApk(String pkgName, int shareType, int to) {
        if (videoFragment != null && videoFragment.getActivity() != null) {
            videoFragment.shareByApk(pkgName, shareType, to);
        }
    }

    @Override
    public ONewsScenario getScenario() {
        return this.newsScenario;
    }

    /**
     * Restores the page chrome: swipe-back unlocks, the container gets 50 dp of bottom padding to
     * leave room for the bar, and the bars are shown.
     */
    public void showChrome() {
        if (swipeLayout != null) {
            swipeLayout.setSwipeLocked(false);
        }

        findViewById(R.id.W).setPadding(0, 0, 0, DimenUtil.dpToPx(50));
        findViewById(R.id.aU).setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showChrome: swipe-back locks, the padding is removed and the bars are hidden,
     * so the container fills the screen.
     */
    public void hideChrome() {
        if (swipeLayout != null) {
            swipeLayout.setSwipeLocked(true);
        }

        findViewById(R.id.W).setPadding(0, 0, 0, 0);
        findViewById(R.id.aU).setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
    }

    /**
     * Uses the first entry's icon only when the list has entries.
     */
    private void initShareIcon() {
        if (shareItems != null && shareItems.size() > 0) {
            ShareItem item = (ShareItem) shareItems.get(0);
            shareIcon.setImageDrawable(item.icon);
        }
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcm.indianews_us.login.authorize");
        registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver() {
        unregisterReceiver(loginReceiver);
    }

}
