/*
 * Opens NewsAlbumActivity through its static start, with a MediaFixture that serves the album and
 * its pictures, and follows the page by its views. In the first test a feed album is paged through
 * to its fifth picture, then taps on that picture hide and restore the bars. In the second test
 * the empty text is shown, first for an id the server does not know and then for a known id while
 * the fixture is offline. text, currentPage and tap read and drive the views, and after each
 * change the main looper is idled so posted work runs before the next check.
 */
package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.atlas.AtlasViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** An album from the feed, paged through picture by picture, against the local server; an album that has no pictures to show. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPagesTest {
    /**
     * Created for each test and stopped in tearDown, so no server outlives a test.
     */
    private MediaFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new MediaFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    /**
     * Assumes the view with that id is a TextView; anything else throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page of the pager that shows its current picture. */
    private static AtlasViewGroup currentPage(NewsSdkAltasActivity activity) {
        // A ViewPager keeps neighbouring pages as children in no fixed order, so the page is found
        // by matching the current item's image URL, not by child index.
        String url = (String) activity.imageUrls.get(activity.pager.getCurrentItem());
        for (AtlasViewGroup page : MediaFixture.findAll(activity.pager, AtlasViewGroup.class,
                new ArrayList<AtlasViewGroup>())) {
            if (url.equals(page.getImageUrl())) {
                return page;
            }
        }
        // Fails if no child page holds the current URL yet, for example before the pager has laid
        // it out.
        throw new AssertionError("no page for " + url);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (100, 100) in the view's coordinates, delivered to the
        // view directly.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Idling 500 ms lets any delayed handling of the tap run before the caller checks the
        // bars.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void anAlbumFromTheFeedPagesThroughItsPictures() throws Exception {
        NewsItem album = fixture.feedItem("a001");
        // the call MainEntry's DetailOpener makes for an item of display type 32
        NewsAlbumActivity.start(fixture.app, album, fixture.feed, 0);
        // The activity started by start is handed over by the fixture, since start only fires an
        // intent.
        final NewsAlbumActivity activity = fixture.startedPage(NewsAlbumActivity.class);
        final View window = activity.getWindow().getDecorView();

        // the album's detail comes from the server: its channel and comment count
        MediaFixture.waitFor("the album's detail", () -> "Food".equals(text(window, R.id.onews_atlas_channel)));
        assertEquals("3 comments", text(window, R.id.onews_atlas_comment));
        assertEquals(album.getTitle(), text(window, R.id.onews_atlas_title));
        ViewPager pager = activity.pager;
        // Five pictures give five pages, and the index shows 1/5 for the first.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("1/5", text(window, R.id.onews_atlas_index));

        // Pages 1 to 4 move the index from 2/5 to 5/5; idle() lets the page-change listener update
        // the text.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((page + 1) + "/5", text(window, R.id.onews_atlas_index));
        }
        // the last picture is loaded from the server's picture host
        MediaFixture.waitFor("the last picture", () -> currentPage(activity).isLoaded());
        // The fifth page shows the fifth image URL of the feed item.
        assertEquals(album.getImages().get(4), currentPage(activity).getImageUrl());

        // a tap on the picture hides the bars; another brings them back
        tap(currentPage(activity));
        assertEquals(View.GONE, window.findViewById(R.id.onews_atlas_top_bar).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.onews_atlas_bottom_bar).getVisibility());
        tap(currentPage(activity));
        assertEquals(View.VISIBLE, window.findViewById(R.id.onews_atlas_top_bar).getVisibility());
        // The taps toggle the bars without changing the page.
        assertTrue(activity.pager.getCurrentItem() == 4);
    }

    private static NewsItem byId(String contentId) {
        // what an album opened by its id carries (NewsSdk's openAlbum)
        NewsItem item = new NewsItem();
        item.setContentId(contentId);
        // Only the id and the display type are set; the rest has to come from the server.
        item.setDisplayType("0x20");
        return item;
    }

    @Test
    public void anAlbumWithoutPicturesSaysWhy() throws Exception {
        // a404 is an id the server has no album for, so the page ends with the empty text, no
        // pages and the loading view hidden.
        NewsAlbumActivity.start(fixture.screen(), byId("a404"), fixture.feed, 0);
        final NewsAlbumActivity missing = fixture.startedPage(NewsAlbumActivity.class);
        final TextView empty = (TextView) missing.findViewById(R.id.onews_atlas_empty);
        MediaFixture.waitFor("the answer for an unknown album", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(missing.getString(R.string.onews_atlas_empty), empty.getText().toString());
        assertEquals(0, missing.pager.getAdapter().getCount());
        assertEquals(View.GONE, missing.findViewById(R.id.onews_atlas_loading).getVisibility());

        // without a network the album is not asked for, and the page says so
        fixture.offline();
        // The same a001 that loads in the first test, so the only difference here is the network.
        NewsAlbumActivity.start(fixture.screen(), byId("a001"), fixture.feed, 0);
        NewsAlbumActivity offline = fixture.startedPage(NewsAlbumActivity.class);
        final TextView noNet = (TextView) offline.findViewById(R.id.onews_atlas_empty);
        MediaFixture.waitFor("the no-network text", () -> noNet.getVisibility() == View.VISIBLE);
        // Offline shows the no-network text instead of the empty-album text.
        assertEquals(offline.getString(R.string.onews_atlas_no_net), noNet.getText().toString());
    }
}
