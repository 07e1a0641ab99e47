package com.cmcm.onews.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ListActionReporter;
import com.cmcm.onews.ui.NewsListAdapter;
import com.cmcm.onews.ui.debug.console.ConsoleManager;
import com.cmcm.onews.ui.debug.console.ConsoleRegistry;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.DebugConfig;

import news.aggregator.food.R;

/**
 * Base of the fragments that show a list of news. newInstance picks the fragment for a scenario:
 * the followed channels (category 58 list) get NewsSubscribeFragment, every other list
 * NewsLocalListFragment.
 *
 * It keeps the list adapter (mBaseAdapter), the load counters, the bottom toast views that
 * subclasses find in their layouts, and the list's debug console. When the list comes back to the
 * front it compares the settings other screens change (language, GIF auto-play, the debug console)
 * with those it last saw and calls onLanguageChange / onHandleEvent_EventAutoPlayGifConfig /
 * onHandleEvent_EventConsoleChange for the ones that changed. The time the list was in front is
 * reported by report() when it leaves.
 */
public class NewsBaseListFragment extends NewsBaseFragment {

    /** getLoadRefreshString: the list could not be refreshed for want of a network. */
    static final int REFRESH_NO_NETWORK = -1;
    /** getLoadRefreshString: an expired cached list was replaced by the server's. */
    static final int REFRESH_UPDATED = -100;

    private static final long TOAST_DURATION = 2000;

    protected NewsListAdapter mBaseAdapter;

    /** Set when the first load of the list has started; cleared to have it load again. */
    protected volatile boolean mIsInitialize = false;

    /** The keywords of a search list. */
    protected String mKeywords;

    /** Pull-down refreshes and load-mores the user started on this list. */
    protected int infoc_refresh = 0;
    protected int infoc_upload = 0;

    protected RelativeLayout mToastBottom;
    protected TextView mToastBottomText;
    protected ObjectAnimator mToastBottomAnimator;

    private ArticleCountGetter mArticleCountGetter;

    private ConsoleManager mConsole;

    private String mLanguage;
    private boolean mAutoPlayGif;
    private boolean mConsoleEnabled;

    /**
     * The list fragment of a scenario; isVideoTab marks the list as the video tab's. The scenario
     * travels in the ":scenario" argument.
     */
    public static NewsBaseListFragment newInstance(ONewsScenario scenario, boolean isVideoTab) {
        NewsBaseListFragment fragment;
        if (scenario != null && scenario.getType() == ONewsScenario.TYPE_LIST
                && scenario.getCategory() == ONewsScenario.CATEGORY_FOLLOWED) {
            fragment = new NewsSubscribeFragment();
        } else {
            NewsLocalListFragment list = new NewsLocalListFragment();
            if (isVideoTab) {
                list.setVideoTab();
            }
            fragment = list;
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_SCENARIO, scenario == null ? ONewsScenario.getHomeScenario() : scenario);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnArticleCountGetter(ArticleCountGetter getter) {
        mArticleCountGetter = getter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mScenario == null) {
            mScenario = ONewsScenario.getHomeScenario();
        }
        Context context = AppContext.getContext();
        mLanguage = currentLanguage(context);
        mAutoPlayGif = context != null && AppPrefs.getInstance(context).isAutoPlayGif();
        mConsoleEnabled = DebugConfig.getInstance().isConsoleEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_isVisible() && getUserVisibleHint()) {
            checkSettings();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        report(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isAdded()) {
            return;
        }
        if (isVisibleToUser) {
            checkSettings();
        } else {
            report(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mConsole != null) {
            ConsoleRegistry.getInstance().unregister(hashCode());
            mConsole = null;
        }
    }

    /** Shown: added to its activity and not hidden. */
    public boolean _isVisible() {
        return isAdded() && !isHidden();
    }

    /** Whether the first load may start now: the list is shown, has its adapter and has not loaded yet. */
    public boolean canLoadData() {
        return _isVisible() && !mIsInitialize && mBaseAdapter != null && getUserVisibleHint();
    }

    /**
     * Sends the seconds the list was in front since the last report, then starts counting again;
     * nothing is sent for less than a second. onPause is true when the list is paused, false
     * when it is only hidden; both send the same report.
     */
    public void report(boolean onPause) {
        int seconds = adder.getCount();
        if (seconds > 0) {
            new ListActionReporter().setSource(mFrom).setCount(seconds).report();
            adder.reset();
        }
    }

    // ---------------------------------------------------------------- settings changed elsewhere

    private static String currentLanguage(Context context) {
        if (context == null) {
            return "";
        }
        return ConfigManager.getInstance(context).getLocale(context).getLocaleTag();
    }

    private void checkSettings() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        String language = currentLanguage(context);
        if (mLanguage != null && !mLanguage.equals(language)) {
            mLanguage = language;
            onLanguageChange();
        }
        boolean autoPlayGif = AppPrefs.getInstance(context).isAutoPlayGif();
        if (autoPlayGif != mAutoPlayGif) {
            mAutoPlayGif = autoPlayGif;
            onHandleEvent_EventAutoPlayGifConfig();
        }
        boolean consoleEnabled = DebugConfig.getInstance().isConsoleEnabled();
        if (consoleEnabled != mConsoleEnabled) {
            mConsoleEnabled = consoleEnabled;
            onHandleEvent_EventConsoleChange();
        }
    }

    /** The news language was changed: the list loads again in the new language. */
    public void onLanguageChange() {
        mIsInitialize = false;
    }

    /** The GIF auto-play setting was switched. */
    protected void onHandleEvent_EventAutoPlayGifConfig() {
        if (mBaseAdapter != null) {
            mBaseAdapter.setRefreshing(mAutoPlayGif);
        }
    }

    /** The debug console was switched on or off. */
    protected void onHandleEvent_EventConsoleChange() {
        if (!mConsoleEnabled && mConsole != null) {
            ConsoleRegistry.getInstance().unregister(hashCode());
            mConsole = null;
        }
    }

    // ---------------------------------------------------------------- debug console

    /**
     * The list's console, opened by ConsoleActivity under this fragment's hashCode; null while the
     * debug console is off.
     */
    public ConsoleManager getConsole() {
        if (mConsole == null && DebugConfig.getInstance().isConsoleEnabled()) {
            mConsole = ConsoleRegistry.getInstance().register(hashCode(),
                    mScenario == null ? "list" : mScenario.getKey());
        }
        return mConsole;
    }

    public void writeToConsole(String text, int level) {
        ConsoleManager.logTo(getConsole(), text, level);
    }

    // ---------------------------------------------------------------- messages

    /**
     * The text the pull header shows when a refresh ends: no network (-1), nothing new (0), an
     * expired list brought up to date (-100), or the count of new stories.
     */
    public String getLoadRefreshString(int count) {
        Context context = AppContext.getContext();
        if (count == REFRESH_NO_NETWORK) {
            return ClipboardUtil.getString(context, R.string.onews_sdk_refresh_no_network);
        } else if (count == 0) {
            return ClipboardUtil.getString(context, R.string.onews_sdk_refresh_no_new);
        } else if (count == REFRESH_UPDATED || count < 0) {
            return ClipboardUtil.getString(context, R.string.onews_sdk_refresh_updated);
        }
        return ClipboardUtil.getString(context, R.string.onews_sdk_refresh_count, count);
    }

    /** Tells the user why load more stopped: no network (-1) or no more stories (0). */
    public void toastLoadMore(int code) {
        Context context = AppContext.getContext();
        if (code == REFRESH_NO_NETWORK) {
            showToast(ClipboardUtil.getString(context, R.string.onews_sdk_load_more_no_network));
        } else if (code == 0) {
            showToast(ClipboardUtil.getString(context, R.string.onews_sdk_load_more_end));
        }
    }

    /** Shows the text in the bottom toast of the list's layout for two seconds. */
    protected void showToast(String value) {
        if (null != mToastBottomAnimator && null != mToastBottom && null != mToastBottomText) {
            mToastBottomAnimator.cancel();
            mToastBottom.setVisibility(View.VISIBLE);
            mToastBottomText.setText(value);
            mToastBottomAnimator.setDuration(TOAST_DURATION);
            mToastBottomAnimator.start();
        }
    }
}
