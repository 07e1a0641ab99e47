package com.cmcm.onews.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.event.EventAddBookmark;
import com.cmcm.onews.event.EventCricketMatch;
import com.cmcm.onews.event.EventDeleteSingle;
import com.cmcm.onews.event.EventInsertNewsListToHot;
import com.cmcm.onews.event.EventInsertNewsToHot;
import com.cmcm.onews.event.EventLive;
import com.cmcm.onews.event.EventLockerScreenOpen;
import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.PraiseDownEvent;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.ScreenTimer;

/**
 * Base of the news screens' fragments. It holds what they show (the scenario from the ":scenario"
 * argument, the news item subclasses read themselves), where the screen was entered from (":from",
 * 4 for a push notification), a main-thread handler, the network state and a timer of the time
 * the fragment was in front (adder).
 *
 * The host activity forwards the events it receives through onEventInUiThread, which hands each
 * kind to its hook (onHandleEvent_*); the hooks do nothing here and subclasses override the ones
 * they need.
 */
public class NewsBaseFragment extends Fragment {

    public static final String KEY_SCENARIO = ":scenario";
    public static final String KEY_FROM = ":from";

    /** The ":from" value of a screen opened from a push notification. */
    static final int FROM_PUSH = 4;
    /** The ":from" value of a detail page opened from the lock-screen news. */
    static final int FROM_LOCK_SCREEN = 67;

    protected ONewsScenario mScenario;
    protected NewsItem mONews;
    protected int mFrom;
    /** The channel a push-opened screen goes back to (set by the screens that have one). */
    protected String mBackChannel;

    protected volatile boolean hasNetWork = true;
    protected volatile boolean hasWifiNetWork = false;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Counts the seconds this fragment is resumed and shown to the user. */
    protected final StayTimer adder = new StayTimer();

    /** A ScreenTimer whose count is the whole seconds counted since the last reset. */
    public static class StayTimer extends ScreenTimer {
        public int getCount() {
            return getSeconds();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(KEY_SCENARIO)) {
                ONewsScenario scenario = args.getParcelable(KEY_SCENARIO);
                if (scenario != null) {
                    mScenario = scenario;
                }
            }
            mFrom = args.getInt(KEY_FROM, mFrom);
        }
        Context context = AppContext.getContext();
        if (context != null) {
            hasNetWork = NetworkUtil.isNetworkAvailable(context);
            hasWifiNetWork = NetworkUtil.isWifi(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            adder.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adder.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            adder.resume();
        } else if (!isVisibleToUser) {
            adder.pause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            adder.pause();
        } else if (isResumed()) {
            adder.resume();
        }
    }

    /** True once the fragment is no longer attached to a live activity: its views must be left alone. */
    public boolean isFinish() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || !isAdded();
    }

    /** Whether the screen was opened from a push notification. */
    protected boolean isFromGcm() {
        return mFrom == FROM_PUSH;
    }

    /** Whether the screen is a detail page opened from the lock-screen news. */
    protected boolean isFromLockScreenOnlyForDetail() {
        return mFrom == FROM_LOCK_SCREEN;
    }

    /** Whether the debug mode of the lists and pages is on. */
    protected boolean isDebug() {
        return DebugConfig.getInstance().isDebugMode();
    }

    /**
     * An event the host activity received, on the UI thread. Hands it to the hook of its kind;
     * nothing reaches the hooks while the fragment is finishing.
     */
    public void onEventInUiThread(NewsEvent event) {
        if (event == null || isFinish()) {
            return;
        }
        if (event instanceof EventNetworkChanged) {
            EventNetworkChanged changed = (EventNetworkChanged) event;
            hasNetWork = changed.isAvailable() || changed.isConnected();
            Context context = AppContext.getContext();
            hasWifiNetWork = hasNetWork && context != null && NetworkUtil.isWifi(context);
            onHandleEvent_EventNetworkChanged(changed);
        } else if (event instanceof EventDeleteSingle) {
            onHandleEvent_EventDeleteSingle((EventDeleteSingle) event);
        } else if (event instanceof EventAddBookmark) {
            onHandleEvent_EventAddBookmark((EventAddBookmark) event);
        } else if (event instanceof EventLive) {
            onHandleEvent_EventLive((EventLive) event);
        } else if (event instanceof EventCricketMatch) {
            onHandleEvent_EventCheckCricketMatch((EventCricketMatch) event);
        } else if (event instanceof EventInsertNewsToHot) {
            onHandleEventInsertNewsToHot((EventInsertNewsToHot) event);
        } else if (event instanceof EventInsertNewsListToHot) {
            onHandleEventInsertNewsListToHot((EventInsertNewsListToHot) event);
        } else if (event instanceof PraiseDownEvent) {
            onHandlerEventRedditPraiseDown((PraiseDownEvent) event);
        } else if (event instanceof EventLockerScreenOpen) {
            onHandleLockerScreenOpenEvent((EventLockerScreenOpen) event);
        }
    }

    protected void onHandleEvent_EventNetworkChanged(EventNetworkChanged event) {
    }

    protected void onHandleEvent_EventDeleteSingle(EventDeleteSingle event) {
    }

    protected void onHandleEvent_EventAddBookmark(EventAddBookmark event) {
    }

    protected void onHandleEvent_EventLive(EventLive event) {
    }

    protected void onHandleEvent_EventCheckCricketMatch(EventCricketMatch event) {
    }

    protected void onHandleEventInsertNewsToHot(EventInsertNewsToHot event) {
    }

    protected void onHandleEventInsertNewsListToHot(EventInsertNewsListToHot event) {
    }

    protected void onHandlerEventRedditPraiseDown(PraiseDownEvent event) {
    }

    protected void onHandleLockerScreenOpenEvent(EventLockerScreenOpen event) {
    }
}
