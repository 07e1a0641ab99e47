/*
 * Base activity for news screens. It subscribes to NewsEventBus for the activity's lifetime and
 * keeps page, exposure and read timers running while the screen is resumed. It turns list item
 * shows and actions into ListActionReporter records of types 1, 2 and 3. Bus events can arrive on
 * any thread; they are moved to the UI thread and passed to handleEvent, which keeps
 * networkAvailable current, and onResume reads that flag. showPopup moves overlayView with a
 * zero-length animation and shows the FeedbackPopup only when that animation ends. Subclasses hook
 * in through onDelayedCreate and the onPopup* callbacks.
 */
package com.cmcm.onews.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.cmcm.onews.event.EventNetworkChanged;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.NewsEventListener;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.model.DisplayType;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.playback.ResumeTracker;
import com.cmcm.onews.report.ListActionReporter;
import com.cmcm.onews.report.NewsStatReporter;
import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.report.SearchReport;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.StatsManager;
import com.cmcm.onews.ui.widget.FeedbackListener;
import com.cmcm.onews.ui.widget.FeedbackPopup;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.onews.util.ScreenTimer;

/**
 * Base activity for news screens. It receives NewsEventBus events from onCreate until onDestroy,
 * tracks page, exposure and read timers, and hosts the feedback popup that is anchored to
 * overlayView.
 */
public class NewsBaseActivity extends FragmentActivity implements NewsEventListener {
    /**
     * Intent extra key names offered to callers; nothing in this class reads them.
     */
    public static String scenarioStrExtra = "SCENARIO_STR_EXTRA";
    public static String channelNameExtra = "CHANNEL_NAME_EXTRA";
    /**
     * Default scenario; NewsCommentActivity.isDetailMode asks it whether this is a detail
     * scenario.
     */
    protected ONewsScenario scenario = new ONewsScenario();
    /**
     * Starts true and is set from NetworkUtil in onCreate, then from each EventNetworkChanged;
     * onResume only restarts the exposure and read timers while it is true.
     */
    protected boolean networkAvailable = true;
    /**
     * Runs whenever the activity is resumed; its duration goes to ReadRecordManager on pause and
     * into the type 1 and type 3 item reports.
     */
    protected ScreenTimer pageTimer = new ScreenTimer();
    /**
     * Reset after every item show or action report, so each type 2 report covers only the time
     * since the previous report.
     */
    protected ScreenTimer exposureTimer = new ScreenTimer();
    protected ScreenTimer readTimer = new ScreenTimer();
    protected FeedbackPopup popup;
    protected View overlayView;
    /**
     * Taken from the ":from" intent extra, defaulting to 1; the isFrom* checks compare it with 4,
     * 57 and 99, and NewsCommentActivity compares it with 67.
     */
    protected int fromSource = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The policy only logs disk, network and custom slow calls on this thread; it never kills
        // the process.
        if (NewsSdk.INSTAMCE.isStrictModeEnabled()) {
            StrictMode.setThreadPolicy(
                    new StrictMode.ThreadPolicy.Builder()
                            .detectDiskReads()
                            .detectDiskWrites()
                            .detectNetwork()
                            .detectCustomSlowCalls()
                            .penaltyLog()
                            .build());
        }
        // Paired with unregister in onDestroy so bus events stop reaching the activity once it is
        // destroyed.
        NewsEventBus.getInstance().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A missing extra yields 1. If reading it fails, debug builds rethrow so the
                // problem is visible; release builds print the trace and keep the default.
                fromSource = intent.getIntExtra(":from", 1);
            } catch (Exception e) {
                if (SdkLog.DEBUG) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }

        // Snapshot of connectivity before any EventNetworkChanged arrives, so the first onResume
        // has a value to test.
        networkAvailable = NetworkUtil.isNetworkAvailable(
                getApplicationContext());
        // Defers the subclass hook through BackgroundTask, so onDelayedCreate runs after onCreate
        // has returned, on whatever thread BackgroundTask uses.
        BackgroundTask.post( new Runnable() {
            @Override
            public void run() {
                onDelayedCreate();
            }
        });
    }

    /**
     * Empty hook for deferred setup; subclasses override it.
     */
    protected void onDelayedCreate() {

    }

    @Override
    protected void onDestroy() {
        NewsEventBus.getInstance().unregister( this);
        super.onDestroy();
    }

    public int getFromSource() {
        return fromSource;
    }
    @Override
    protected void onPause() {
        super.onPause();

        // All three timers are paused before pageTimer's duration is read, so the read time
        // recorded here includes the time up to this pause.
        pageTimer.pause();
        exposureTimer.pause();
        readTimer.pause();

        ReadRecordManager.getInstance().addReadTime(pageTimer.getDuration());

        // ResumeTracker identifies the activity by its hashCode, matching markResumed in onResume.
        ResumeTracker.getInstance().markPaused(this.hashCode());

        // Pushes buffered stats out each time the activity leaves the foreground.
        StatsManager.INSTANCE.flush();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageTimer.resume();
        // The page timer always resumes, but exposure and read time only count while the network
        // is available.
        if ( networkAvailable) {
            exposureTimer.resume();
            readTimer.resume();
        }
        ResumeTracker.getInstance().markResumed(this.hashCode());
    }

    protected void handleEvent(NewsEvent event) {
        if (SdkLog.DEBUG) {
            SdkLog.log("    * RECV : " + event);
        }
        // The network counts as available when the event reports either availability or
        // connection.
        if (event instanceof EventNetworkChanged) {
            EventNetworkChanged evt = (EventNetworkChanged) event;
            // Subclasses that override handleEvent must call super, or networkAvailable stops
            // tracking connectivity.
            networkAvailable = evt.isAvailable() || evt.isConnected();
        }
    }

    @Override
    public final void onEvent(final NewsEvent event) {
        // Final so that every bus event goes through runOnUiThread before handleEvent runs,
        // whatever thread the bus delivers on.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleEvent(event);
            }
        });
    }

    /**
     * Sends a type 1 show report with page time, network type, position and, if present, the
     * item's report data. If the item has display type 1, a type 3 detail report follows. Last, a
     * type 2 report carries the exposure time gathered since the previous report, and the exposure
     * timer is reset to zero. A null newsItem still produces the type 1 and type 2 reports.
     */
    protected void reportItemShow(int position, NewsItem newsItem) {

        // Despite its name, channelId holds the network type returned by NetworkUtil.
        short channelId = NetworkUtil.getNetworkType(NewsSdk.INSTAMCE.getAppContext());

        ListActionReporter reporter = new ListActionReporter();
        reporter.setDuration(pageTimer.getDuration());
        reporter.setNetworkType(channelId);
        reporter.setPosition(position);
        reporter.setReportType(1);

        if(null != newsItem){
            reporter.setNewsData(newsItem.getReportData());
        }
        reporter.report();
        if (null != newsItem && DisplayType.of(1).equals(newsItem.getDisplayType())) {
            reportDetail(position, channelId);
        }
        if (null != exposureTimer) {
            reportReadEnd(position, channelId);
            exposureTimer.reset();
        }
    }

    /**
     * Follows the same sequence as reportItemShow, but the type 1 record carries a display mode (1
     * in night mode, 2 otherwise) and the action code instead of the item's report data.
     */
    protected void reportItemAction(int position, NewsItem newsItem, int action) {
        short channelId = NetworkUtil.getNetworkType(NewsSdk.INSTAMCE.getAppContext());
        {
            ListActionReporter reporter = new ListActionReporter();
            reporter.setDisplayMode(AppPrefs
                    .getInstance(NewsSdk.INSTAMCE.getAppContext()).isNightMode() ? 1 : 2);
            reporter.setDuration(pageTimer.getDuration());
            reporter.setNetworkType(channelId);
            reporter.setPosition(position);
            reporter.setAction(action);
            reporter.setReportType(1);
            reporter.report();

            if (null != newsItem && DisplayType.of(1).equals(newsItem.getDisplayType())) {
                reportDetail(position, channelId);
            }

            if (null != exposureTimer) {
                reportReadEnd(position, channelId);
                exposureTimer.reset();
            }
        }

    }

    /**
     * Type 2 record carrying the exposure timer's duration; both callers reset that timer right
     * after this returns.
     */
    private void reportReadEnd(int position, short channelId) {
        ListActionReporter reporter = new ListActionReporter();
        reporter.setDuration( exposureTimer.getDuration());
        reporter.setNetworkType(NetworkUtil.getNetworkType(NewsSdk.INSTAMCE.getAppContext()));
        reporter.setPosition(position);
        reporter.setReportType(2);
        reporter.report();
    }

    /**
     * Type 3 record, using the page timer's duration just like the type 1 record sent before it.
     */
    private void reportDetail(int position, short channelId) {
        ListActionReporter reporter = new ListActionReporter();
        reporter.setDuration(pageTimer.getDuration());
        reporter.setNetworkType(channelId);
        reporter.setPosition(position);
        reporter.setReportType(3);
        reporter.report();
    }
    protected void reportNewsStat(int pos, int isSuccess, int errType) {
        NewsStatReporter reporter = new NewsStatReporter();
        reporter.setPosition(pos);
        reporter.setSuccess(isSuccess);
        reporter.setErrorType(errType);
        reporter.report();
    }

    protected boolean isFromSource99(){
        return fromSource == 99
        ;
    }
    public boolean isFromPush(){
        return fromSource == 4
        ;
    }

    public boolean isFromSource57(){
        return fromSource == 57
                ;
    }

    /**
     * Does nothing when overlayView is null. The popup and its listener are created once and
     * reused, and each call rebinds the item and scenario. offsets must hold at least two entries:
     * index 0 is the x translation and index 1 the y translation.
     */
    public void showPopup(final NewsItem newsItem, final ONewsScenario scenario, final int[] offsets) {
        if (overlayView != null) {
            if (popup == null) {
                popup = new FeedbackPopup();
                popup.setListener( new FeedbackListener() {
                    @Override
                    public void onDismiss() {
                        // Hides the overlay and clears its translation, so the next animateOffset
                        // starts again from 0 and onPopupDismissed sees the overlay reset.
                        if (overlayView != null) {
                            overlayView.setVisibility( View.GONE);
                            overlayView.setTranslationX( 0);
                            overlayView.setTranslationY( 0);
                        }
                        onPopupDismissed();
                    }

                    @Override
                    public void onSubmit(NewsItem newsItem, ONewsScenario cid) {
                        // The subclass receives the submitted data before the toast is shown.
                        onPopupData( newsItem, cid);
                        Toast.makeText( NewsSdk.INSTAMCE.getAppContext(), R.string.Y, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            popup.bindNews( newsItem, scenario);
            animateOffset( offsets[0], offsets[1]);
        }
    }

    /**
     * Needs a non-null overlayView. Both animators run for 0 ms, so they set the translation in
     * one step. The popup is shown in onAnimationEnd, after the translation has been applied, so
     * showAt anchors it at the moved overlay position.
     */
    protected void animateOffset(final int x, final int y) {
        overlayView.setVisibility( View.VISIBLE);
        ValueAnimator animX = ObjectAnimator.ofFloat( overlayView, "translationX", 0, x);
        animX.setDuration( 0);
        ValueAnimator animY = ObjectAnimator.ofFloat( overlayView, "translationY", 0, y);
        animY.setDuration( 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether( animX, animY);
        set.addListener( new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onPopupReady runs just before showAt, and only if a popup exists.
                if (popup != null) {
                    onPopupReady();
                    popup.showAt( overlayView, x, y);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Empty hook called just before the popup is shown.
     */
    protected void onPopupReady() {
    }

    /**
     * Empty hook called after the overlay has been reset on dismiss.
     */
    protected void onPopupDismissed() {
    }

    /**
     * Empty hook that receives feedback submitted through the popup.
     */
    protected void onPopupData(NewsItem newsItem, ONewsScenario scenario) {
    }

    public void onMessage(String text) {

    }

    public void onPositions(int[] array) {

    }

    public ONewsScenario getScenario() {
        return null;
    }

    /**
     * Durations of zero or less are dropped. source is narrowed to a byte, so values outside
     * -128..127 wrap; for example, 200 is sent as -56.
     */
    protected void reportStayDuration(int source, int duration) {
        if (duration > 0) {
            SearchReport report = new SearchReport();
            report.setSource( (byte) source);
            report.setDuration( duration);
            report.report();
        }
    }
}
