/*
 * Starts the news SDK and the app context as the app's start does, and points the
 * "ruquest_host_key" preference at a local server before any activity is built. The first test
 * waits until the lock pager's adapter has pages, taps near the right edge to page forward, then
 * taps the middle and reads the started intent. The second opens NewsLockViewActivity with a
 * pushed item and checks that the item is on the first news page. The third drives the pager
 * adapter directly with three and then four items to pin its paging values. tearDown resets the
 * stored last position so that no test inherits one.
 */
package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.widget.CmLockViewPager;
import com.cmcm.onews.ui.widget.NewsLockItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import localserver.LocalServer;
import news.aggregator.food.R;

/**
 * Lock-screen news against the local news server: the pager of NewsLockActivity pages by a tap on
 * its right edge and opens the news by a tap in the middle; NewsLockViewActivity shows the item it
 * was opened with first.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenNewsTest {
    private Application app;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what MainEntry does at start
        NewsSdk.INSTAMCE.setContext(app).startInNormalMode(app);
        (AppContext.getInstance() == null ? new AppContext() : AppContext.getInstance()).setContext(app);
        // The base URL that the next line stores is read back from the started server.
        server = LocalServer.start(0);
        // commit writes synchronously, so the host is stored before any request is made.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        // the pager keeps its position across starts; the next test starts without one
        com.cmcm.onews.configmanger.ConfigManager.getInstance(app).setLockerLastPosition(-1);
        server.stop();
    }

    /**
     * Polls for up to ten seconds. Each round runs the main looper's pending tasks, then checks
     * the adapter, and sleeps 20 ms so that background loading can progress. fail throws, so the
     * null return is never reached.
     */
    private static NewsLockPagerAdapter waitForNews(CmLockViewPager pager) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            NewsLockPagerAdapter adapter = (NewsLockPagerAdapter) pager.getAdapter();
            if (adapter != null && adapter.hasMorePages()) {
                return adapter;
            }
            Thread.sleep(20);
        }
        fail("no news reached the lock-screen pager");
        return null;
    }

    /** The page view that shows the pager's current page. */
    private static NewsLockItemView currentPage(CmLockViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            NewsLockItemView page = (NewsLockItemView) pager.getChildAt(i);
            // The page in view is the one whose left edge, less the pager's scroll offset, sits at
            // the pager's left padding. For example, with the pager scrolled to 720 and no
            // padding, the page whose left edge is at 720 matches.
            if (page.getLeft() - pager.getScrollX() == pager.getPaddingLeft()) {
                return page;
            }
        }
        // Thrown when no child lines up, for example mid-scroll.
        throw new AssertionError("no page in view");
    }

    private static void tap(NewsLockItemView page, float x) {
        long now = SystemClock.uptimeMillis();
        // Both events share the same x and y = 200, with the up 50 ms after the down, so the page
        // sees one tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 200, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 200, 0);
        page.dispatchTouchEvent(down);
        page.dispatchTouchEvent(up);
        // The events are recycled only after both dispatches have returned.
        down.recycle();
        up.recycle();
    }

    private static String title(NewsLockItemView page) {
        return ((TextView) page.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void lockPagerPagesAndOpensTheNews() throws Exception {
        NewsLockActivity activity = Robolectric.buildActivity(NewsLockActivity.class).setup().get();
        CmLockViewPager pager = (CmLockViewPager) activity.findViewById(R.id.onews_lock_viewpager);
        waitForNews(pager);
        // Lets the pager's delayed work, due within 500 ms, run before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Page 0 leads, so the first news sits at index 1.
        assertEquals(1, pager.getCurrentItem());
        String first = title(currentPage(pager));
        assertTrue(first.length() > 0);

        NewsLockItemView page = currentPage(pager);
        // Five pixels inside the right edge counts as the paging tap.
        tap(page, page.getWidth() - 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // what the next frame would do: the page scroll, which lasts 200 ms, has ended
        pager.computeScroll();
        assertEquals(2, pager.getCurrentItem());
        String second = title(currentPage(pager));
        assertTrue(second.length() > 0 && !second.equals(first));

        // the second news is the server's photo album: the app's detail opener shows it in the
        // album screen
        page = currentPage(pager);
        tap(page, page.getWidth() / 2f);
        // Returns the next queued start intent, or null if nothing was started.
        Intent opened = shadowOf((Activity) activity).getNextStartedActivity();
        assertNotNull(opened);
        // The ":news" extra carries the item as ContentValues, rebuilt here to compare titles.
        NewsItem news = NewsItem.fromContentValues((ContentValues) opened.getParcelableExtra(":news"));
        assertEquals(second, news.getTitle());
        assertEquals(NewsAlbumActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void lockViewActivityShowsItsItemFirst() throws Exception {
        NewsItem item = new NewsItem();
        item.setContentId("pushed-1");
        item.setTitle("A pushed story about sourdough");
        item.setSummary("Starter, flour and patience.");
        // The pushed item travels as ContentValues under ":onews_key", together with the lock
        // scenario and a ":from" value of 4.
        Intent intent = new Intent(app, NewsLockViewActivity.class)
                .putExtra(":onews_key", item.toContentValues())
                .putExtra(":onews_scenario_key", ONewsScenario.getLockScenario())
                .putExtra(":from", 4);
        NewsLockViewActivity activity = Robolectric.buildActivity(NewsLockViewActivity.class, intent).setup().get();
        CmLockViewPager pager = (CmLockViewPager) activity.findViewById(R.id.onews_lock_viewpager);
        waitForNews(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());
        // The item from the intent is on page 1, ahead of whatever news the server returns.
        assertEquals("A pushed story about sourdough", title(currentPage(pager)));
    }

    private static NewsItem news(String id) {
        NewsItem item = new NewsItem();
        item.setContentId(id);
        item.setTitle("Story " + id);
        return item;
    }

    @Test
    public void pagerRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CmLockViewPager pager = new CmLockViewPager(activity);
        activity.setContentView(pager);
        NewsLockPagerAdapter adapter = new NewsLockPagerAdapter(activity, pager) {
            @Override
            public boolean shouldReport() {
                return false;
            }
        };
        pager.setAdapter(adapter);
        java.util.List<NewsItem> list = new java.util.ArrayList<NewsItem>();
        for (int i = 1; i <= 3; i++) {
            list.add(news("s" + i));
        }
        // Three news items fill pages 1 to 3, with the leading page 0 before them and the
        // load-more page 4 after them.
        adapter.setNewsData(list);
        shadowOf(Looper.getMainLooper()).idle();
        // page 0 leads, news on pages 1 to 3, page 4 loads more
        assertEquals(1, pager.getCurrentItem());
        assertTrue(adapter.hasMorePages());
        assertEquals(2, adapter.getNextPageState(2));
        assertEquals(-1, adapter.getNextPageState(1));
        assertEquals(2, adapter.nextPosition(1));
        // From the last news page, 3, the next position goes back to 1.
        assertEquals(1, adapter.nextPosition(3));
        assertEquals(com.cmcm.onews.ui.widget.SwipeMode.all, pager.getSwipeMode());
        // On the load-more page, 4, the pager is locked to swiping left only.
        adapter.updatePagerLock(4);
        assertEquals(com.cmcm.onews.ui.widget.SwipeMode.left, pager.getSwipeMode());

        // more news fill the pages after the last one
        java.util.List<NewsItem> more = new java.util.ArrayList<NewsItem>();
        more.add(news("s4"));
        adapter.appendNews(more);
        assertEquals(-1, adapter.getNextPageState(2));
        // With four news pages the page that returns 2 moves from 2 to 3, one place later.
        assertEquals(2, adapter.getNextPageState(3));

        // no more news: the pager ends on the last news page, which swipes back only
        pager.setCurrentItem(5, false);
        adapter.advancePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(com.cmcm.onews.ui.widget.SwipeMode.left, pager.getSwipeMode());
        // the empty pages are gone; from the last page the next start goes back to the first
        assertEquals(5, adapter.getCount());
        assertEquals(1, adapter.nextPosition(4));
    }
}
