/*
 * Wraps a CmRecyclerView in a CmPullToFreshView with a FreshTopView header, and records each
 * refresh start in pulls and each finish in finished. The list forwards its list events to the
 * pull view through handleListEvent, which is how drags on the list reach it. Time is moved on
 * with idleFor on the main looper, so message and timeout delays pass without real waiting. The
 * tests cover one refresh at a time, ending by finishRefresh or by timeout, how long a drag must
 * be to start a pull, and a refresh still ending after the view is detached and reattached.
 */
package com.cmcm.onews.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the lists' pull to refresh: one refresh at a time, how it ends, and the pull
 * gesture that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRulesTest {

    private CmPullToFreshView pullView;
    private CmRecyclerView list;
    /**
     * Each onFresh call is added in order as "DIRECTION:released"; finished counts onPullFinish
     * calls.
     */
    private final List<String> pulls = new ArrayList<String>();
    private int finished;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        pullView = new CmPullToFreshView(context);
        list = new CmRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        pullView.addView(list);
        pullView.setTopView(new FreshTopView(context));
        pullView.setPullListener(new PullListener() {
            @Override
            public void onFresh(PullDirection direction, boolean released) {
                pulls.add(direction + ":" + released);
            }
        });
        pullView.setOnPullFinishListener(new OnPullFinishListener() {
            @Override
            public void onPullFinish() {
                finished++;
            }
        });
        list.setListEventListener(new ListEventListener() {
            @Override
            public void onListEvent() {
                pullView.handleListEvent();
            }
        });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void oneRefreshAtATimeEndingWithItsMessageOrTimeout() {
        // startPull begins a refresh that is not released, recorded as UP:false; canRefresh stays
        // false while it runs.
        pullView.startPull(PullDirection.UP);
        assertFalse(pullView.canRefresh());
        // a second start while one runs is ignored
        pullView.startRefresh(PullDirection.UP);
        pullView.startAutoRefresh(PullDirection.UP, true);
        // Only the first start is recorded; the startRefresh and startAutoRefresh calls made while
        // it ran added nothing.
        assertEquals("[UP:false]", pulls.toString());

        // The text shows in the header, and the refresh counts as finished only after
        // MESSAGE_TIME; idling 2000 ms past that leaves header height 0 and one finish.
        pullView.finishRefresh("3 new stories");
        assertEquals("3 new stories", pullView.getTopView().getMessage().toString());
        assertFalse("the message is shown first", pullView.canRefresh());
        idle(CmPullToFreshView.MESSAGE_TIME + 2000);
        assertTrue(pullView.canRefresh());
        assertEquals(1, finished);
        assertEquals(0, pullView.getHeaderHeight());

        // finishing when nothing runs does nothing
        pullView.finishRefresh("late");
        idle(2000);
        assertEquals(1, finished);

        // a refresh nobody finishes ends by itself
        pullView.startAutoRefresh(PullDirection.UP, true);
        assertEquals("[UP:false, UP:true]", pulls.toString());
        idle(CmPullToFreshView.REFRESH_TIMEOUT + 2000);
        assertTrue(pullView.canRefresh());
        assertEquals(2, finished);
    }

    /**
     * Sends down, move and up events at x=10, from y=from to y=to and 50 ms apart, straight to the
     * list; to greater than from is a downward drag.
     */
    private void drag(float from, float to) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void pullFromTheTopRefreshesOnlyWhenLongEnough() {
        int distance = list.getResources().getDimensionPixelSize(com.cmcm.onews.sdk.R.dimen.onews_pull_refresh_distance);
        // Half the pull distance is too short: with a distance of 120 px the drag runs from 100 to
        // 160 and starts nothing.
        drag(100, 100 + distance / 2);
        assertTrue(pulls.isEmpty());
        // dragging up is no pull
        drag(100 + distance * 2, 100);
        assertTrue(pulls.isEmpty());

        // A drag of exactly the distance is enough, and it is recorded as a released UP refresh.
        drag(100, 100 + distance);
        assertEquals("[UP:true]", pulls.toString());
    }

    @Test
    public void aRefreshRunningWhileTheListLeavesTheScreenStillEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        // The pull view is attached inside a live activity's content, so the removeView below
        // detaches it from a window.
        page.addView(pullView);
        pullView.startAutoRefresh(PullDirection.UP, true);

        // the list is taken off the screen and put back, as a tab switch does
        page.removeView(pullView);
        page.addView(pullView);
        // The timeout still ends the refresh after the detach and reattach, and finished reaches
        // 1.
        idle(CmPullToFreshView.REFRESH_TIMEOUT + 2000);
        assertTrue(pullView.canRefresh());
        assertEquals(1, finished);

        // the same while the message of a finished refresh shows
        pullView.startAutoRefresh(PullDirection.UP, true);
        // This time the refresh has already finished and its message is showing when the view is
        // detached; MESSAGE_TIME later it still completes, making two finishes.
        pullView.finishRefresh("3 new stories");
        page.removeView(pullView);
        page.addView(pullView);
        idle(CmPullToFreshView.MESSAGE_TIME + 2000);
        assertTrue(pullView.canRefresh());
        assertEquals(2, finished);
    }
}
