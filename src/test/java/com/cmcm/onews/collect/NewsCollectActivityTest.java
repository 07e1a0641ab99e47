/*
 * Exercises NewsCollectActivity over bookmarks written straight into NewsStorage. setUp starts the
 * SDK in normal mode and gives AppContext the application, reusing an existing instance when there
 * is one. Helper methods add numbered bookmarks and poll the list until its adapter reaches a row
 * count. Others find the delete bar among the windows the shadow WindowManager holds, and drive a
 * finger swipe across the slidable panel. The tests cover paging, edit mode and deletion,
 * recreation, the stored fields of a parsed item, back presses, the empty page and swipe-to-close.
 */
package com.cmcm.onews.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.storage.NewsStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import news.aggregator.food.R;

/**
 * The bookmarks screen: bookmarks listed page by page, a long press into edit mode, two of them
 * selected and deleted from the delete bar.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCollectActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // what MainEntry does at start
        NewsSdk.INSTAMCE.setContext(app).startInNormalMode(app);
        (AppContext.getInstance() == null ? new AppContext() : AppContext.getInstance()).setContext(app);
    }

    /**
     * Ids are zero-padded to two digits, e.g. i = 3 gives "bm-03". The 2 ms pause gives each
     * bookmark a distinct add time. The deletion test relies on the newest coming first: rows 0
     * and 1 are bm-11 and bm-10.
     */
    private static void bookmark(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            NewsItem item = new NewsItem();
            item.setContentId(String.format("bm-%02d", i));
            item.setTitle("Bookmarked recipe " + i);
            item.setDisplayType("0x02");
            NewsStorage.getInstance().addFavorite(item, ONewsScenario.getHomeScenario());
            Thread.sleep(2);
        }
    }

    /**
     * Polls for up to five seconds, running the main looper before each check; on timeout it fails
     * with the row count actually reached, or 0 when there is no adapter yet.
     */
    private static void waitForCount(RecyclerView list, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() == count) {
                return;
            }
            Thread.sleep(10);
        }
        fail("expected " + count + " rows, have " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()));
    }

    /**
     * The delete bar sits in its own window rather than in the activity's view tree, so it is
     * found through the window manager's views; null means it is not showing.
     */
    private static View deleteBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        for (View view : views) {
            if (view.findViewById(R.id.delete_btn) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void bookmarksAreListedEditedAndDeleted() throws Exception {
        bookmark(12);
        NewsCollectActivity activity = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // ten first (one more row is the footer), then the other two once the list's end shows
        waitForCount(list, 11);
        // Position 10 is the footer row, 10 bookmarks plus 1. Showing it loads the next page, so
        // 12 bookmarks plus the footer gives 13 rows.
        list.scrollToPosition(10);
        waitForCount(list, 13);
        // Scrolling back to the top gives rows 0 and 1 view holders again, for the clicks below.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();

        // A long press enters edit mode, and the delete bar should then be added as a window.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = deleteBar(app);
        assertTrue("the delete bar shows", bar != null);
        // In edit mode a plain click selects a row instead of opening it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(": 2", ((TextView) bar.findViewById(R.id.select_count_tv)).getText().toString());

        bar.findViewById(R.id.delete_btn).performClick();
        // 13 rows minus the 2 deleted leaves 11: ten bookmarks and the footer.
        waitForCount(list, 11);
        assertEquals(10, NewsStorage.getInstance().getCollectCount());
        // The two selected rows were the newest bookmarks, bm-11 and bm-10, so they are the ones
        // gone.
        assertFalse(NewsStorage.getInstance().isFavorite(itemWithId("bm-11"), null));
        assertFalse(NewsStorage.getInstance().isFavorite(itemWithId("bm-10"), null));
        // After deleting, the bar's window is removed and the adapter leaves edit mode.
        assertTrue(deleteBar(app) == null);
        assertFalse(((CollectAdapter) list.getAdapter()).isEditMode());
    }

    @Test
    public void aTurnedScreenKeepsOneListOfBookmarks() throws Exception {
        bookmark(1);
        ActivityController<NewsCollectActivity> controller = Robolectric.buildActivity(NewsCollectActivity.class).setup();
        // a turn of the device makes the screen anew from its saved state
        controller.recreate();
        // After recreate, get returns the new activity, not the one built first.
        NewsCollectActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Exactly one fragment: the recreated activity must not add a second one beside the one
        // restored from saved state.
        assertEquals(1, fragments.size());
        assertSame(activity.fragment, fragments.get(0));
    }

    /**
     * Carries only a content id, which is all the isFavorite and removeCollection calls here are
     * given.
     */
    private static NewsItem itemWithId(String id) {
        NewsItem item = new NewsItem();
        item.setContentId(id);
        return item;
    }

    @Test
    public void aBookmarkWithAPlainTextReasonKeepsItsLaterFields() {
        // The reason is a plain string, and the fields after it must still be read and stored.
        NewsItem item = NewsItem.parse("{\"contentid\":\"bm-reason\",\"title\":\"Bread\","
                + "\"reason\":\"Popular near you\",\"cpack\":\"pack-7\",\"playtime\":42}");
        NewsStorage.getInstance().addFavorite(item, ONewsScenario.getHomeScenario());

        NewsItem stored = NewsStorage.getInstance().queryCollections(0, 1).get(0).getNews();
        assertEquals("bm-reason", stored.getContentId());
        // Each assert checks one field after a full round trip through storage.
        assertEquals("Popular near you", stored.getReasonInfo().getText());
        assertEquals("pack-7", stored.getReportTag());
        assertEquals(42, stored.getPlayTime());
    }

    @Test
    public void backLeavesEditModeFirstAndNoBookmarksShowTheEmptyPage() throws Exception {
        bookmark(1);
        NewsCollectActivity activity = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // One bookmark plus the footer gives two rows.
        waitForCount(list, 2);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In edit mode the back button only leaves edit mode: the screen stays and the delete bar
        // goes.
        activity.findViewById(R.id.common_back).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(deleteBar(app) == null);

        // Removing bm-00, the one bookmark this test added, leaves the next screen with none to
        // list.
        NewsStorage.getInstance().removeCollection(itemWithId("bm-00"), null);
        NewsCollectActivity empty = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds until the empty page becomes visible.
        while (empty.findViewById(R.id.no_articles_layout).getVisibility() != View.VISIBLE) {
            if (System.currentTimeMillis() > deadline) {
                fail("the empty page did not show");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Edit mode has already been left, so this back press closes the screen.
        activity.findViewById(R.id.common_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Drags the screen to the right from x 10 to x "to" in 10 px steps and lets it settle. */
    private static void swipe(View panel, int to) {
        // All event times start from uptime and grow 50 ms per move, so the drag has a steady
        // speed.
        long time = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Moves run from x 20 to "to" in 10 px steps; for example, to = 200 gives 19 moves.
        for (int x = 20; x <= to; x += 10) {
            time += 50;
            panel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        // The finger lifts 50 ms after the last move, at x "to".
        panel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, to, 100, 0));
        // 100 frames of 16 ms give 1.6 s of looper time, and computeScroll advances the settling
        // scroll on each frame.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // what each frame would do while the screen settles
            panel.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShortSwipeSettlesBackAndALongOneClosesTheScreen() {
        NewsCollectActivity activity = Robolectric.buildActivity(NewsCollectActivity.class).setup().get();
        View panel = activity.findViewById(R.id.onews__slidable_panel);
        // setup has laid the screen out, so the panel has a real width to scale the swipes by.
        int width = panel.getWidth();
        assertTrue(width > 0);

        // a swipe short of the edge fraction (0.4 of the width) goes back and the screen stays
        swipe(panel, width / 5);
        // A left of 0 means the content slid back to where it started.
        assertEquals(0, activity.findViewById(R.id.onews__slidable_content).getLeft());
        assertFalse(activity.isFinishing());

        // a swipe past it takes the screen off and closes it
        swipe(panel, width * 3 / 4);
        // The long swipe finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
