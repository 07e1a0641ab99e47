package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.video.cm.VideoPlayController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A live blog from the feed: its entries newest first, older ones on load more, newer ones by the minute's check. */
@RunWith(RobolectricTestRunner.class)
public class LiveBlogPageTest {
    private MediaFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new MediaFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private static RecyclerView entries(NewsLiveBlogActivity activity) {
        return activity.liveFragment.getView() == null ? null
                : (RecyclerView) activity.liveFragment.getView().findViewById(R.id.recycler_view);
    }

    /** The place of the entry in the list, -1 when it is not there. */
    private static int indexOf(NewsLiveBlogActivity activity, String contentId) {
        RecyclerView list = entries(activity);
        if (list == null) {
            return -1;
        }
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CardData card = adapter.getCard(i);
            if (card != null && card.getNews() != null && contentId.equals(card.getNews().getContentId())) {
                return i;
            }
        }
        return -1;
    }

    private void publishEntry(String id) throws Exception {
        FeedTestEnv.publish(fixture.server, "{\"contentid\":\"" + id + "\",\"title\":\"Update " + id + "\",\"display\":\"0x01\","
                + "\"parent\":\"live01\",\"lists\":[]}");
    }

    @Test
    public void newestEntriesFirstThenOlderOnesThenNewerOnes() throws Exception {
        // 21 updates on top of the blog's 4: more than one page
        for (int i = 1; i <= 21; i++) {
            publishEntry("u" + i);
        }
        NewsItem blog = fixture.feedItem("live01");
        // the call MainEntry's DetailOpener makes for an item of display type 16384
        NewsLiveBlogActivity.start(fixture.screen(), blog, fixture.feed, 0);
        final NewsLiveBlogActivity activity = fixture.startedPage(NewsLiveBlogActivity.class);

        // the first page: the 20 newest, newest first
        MediaFixture.waitFor("the first page", () -> indexOf(activity, "u21") >= 0 && indexOf(activity, "u2") >= 0);
        assertTrue(indexOf(activity, "u21") < indexOf(activity, "u20"));
        assertEquals(-1, indexOf(activity, "u1"));
        assertEquals(-1, indexOf(activity, "live01_4"));

        // the end of the list asks for older entries
        final RecyclerView list = entries(activity);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MediaFixture.waitFor("the older entries", () -> indexOf(activity, "live01_1") >= 0);
        assertTrue(indexOf(activity, "u1") < indexOf(activity, "live01_4"));
        assertTrue(indexOf(activity, "u2") < indexOf(activity, "u1"));

        // a newer entry comes with the minute's check, on top
        publishEntry("u22");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        MediaFixture.waitFor("the newer entry", () -> indexOf(activity, "u22") >= 0);
        assertTrue(indexOf(activity, "u22") < indexOf(activity, "u21"));
    }

    @Test
    public void aTappedEntryGoesToThePlayer() throws Exception {
        NewsLiveBlogActivity.start(fixture.screen(), fixture.feedItem("live01"), fixture.feed, 0);
        final NewsLiveBlogActivity activity = fixture.startedPage(NewsLiveBlogActivity.class);
        // the server's entries (an answer of the server brings an upack)
        MediaFixture.waitFor("the entries", () -> activity.getUpack() != null && entries(activity).getChildCount() > 0);
        RecyclerView list = entries(activity);
        View row = list.getChildAt(0);
        CardData entry = ((NewsListAdapter) list.getAdapter()).getCard(list.getChildAdapterPosition(row));

        // a tap, as the row's click helper hears it
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getHeight() / 2, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getWidth() / 2, row.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(VideoPlayController.getInstance().isCurrentItem(entry));
    }
}
