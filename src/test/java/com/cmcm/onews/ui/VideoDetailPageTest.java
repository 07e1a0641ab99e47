package com.cmcm.onews.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;

import com.cmcm.onews.fragment.NewsOnePageVideoFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A video's detail page from the feed, with its player and related videos, against the local server; the page without a network. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailPageTest {
    private MediaFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new MediaFixture();
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    /** The related videos of the page's list (one of its header rows). */
    static NewsListView relatedVideos(NewsOnePageVideoActivity activity) {
        DetailListView list = activity.videoFragment.commentsListView;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < list.getHeaderViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row instanceof NewsListView) {
                return (NewsListView) row;
            }
        }
        return null;
    }

    @Test
    public void aVideoOpensWithItsPlayerAndRelatedVideos() throws Exception {
        NewsItem video = fixture.feedItem("v001");
        // on mobile data a video asks before it plays; on Wi-Fi it plays at once
        fixture.wifi();
        // the call MainEntry's DetailOpener makes for a video
        NewsOnePageVideoActivity.launch(fixture.screen(), video, fixture.feed, 0, null);
        final NewsOnePageVideoActivity activity = fixture.startedPage(NewsOnePageVideoActivity.class);

        MediaFixture.waitFor("the related videos", () -> activity.videoFragment != null
                && activity.videoFragment.commentsListView != null
                && relatedVideos(activity) != null && relatedVideos(activity).getVisibility() == View.VISIBLE);
        NewsOnePageVideoFragment page = activity.videoFragment;
        assertEquals("v001", page.getONews().getContentId());
        // the video plays in the YouTube player's fragment (the stand-in: no YouTube app, nothing plays)
        assertNotNull(page.mCmVideoView.getChildFragmentManager().findFragmentById(R.id.youtube_container));
        assertTrue(page.mCmVideoView.getChildFragmentManager().findFragmentById(R.id.youtube_container)
                instanceof YouTubePlayerSupportFragment);

        // only other videos are related
        NewsListView related = relatedVideos(activity);
        assertFalse(related.newsList.isEmpty());
        for (Object item : related.newsList) {
            assertTrue(((NewsItem) item).isVideo());
            assertFalse("v001".equals(((NewsItem) item).getContentId()));
        }

        // a tap on a related video shows it in the same page
        final NewsItem next = (NewsItem) related.newsList.get(0);
        android.widget.ListView rows = (android.widget.ListView) related.findViewById(R.id.dm);
        rows.performItemClick(null, 0, 0);
        MediaFixture.waitFor("the related video's page", () -> activity.videoFragment.isResumed()
                && next.getContentId().equals(activity.videoFragment.getONews().getContentId()));
        assertEquals(55, activity.getFromSource());
        assertEquals("v001", activity.getRelatedContentId());
    }

    @Test
    public void aVideoPageWithoutNetworkWaitsForARetry() throws Exception {
        NewsItem video = fixture.feedItem("v002");
        fixture.offline();
        NewsOnePageVideoActivity.launch(fixture.screen(), video, fixture.feed, 0, null);
        final NewsOnePageVideoActivity activity = fixture.startedPage(NewsOnePageVideoActivity.class);
        // no player and no bars: the no-network view only
        assertNull(activity.videoFragment);
        View noNet = MediaFixture.findAll(activity.getWindow().getDecorView(), NewsOneNoNetView.class,
                new java.util.ArrayList<NewsOneNoNetView>()).get(0);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.y).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.W).getVisibility());

        // the network is back: a tap on the view brings the page
        shadowOf((ConnectivityManager) fixture.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
        ((NewsOneNoNetView) noNet).getRootLayout().performClick();
        MediaFixture.waitFor("the video's page", () -> activity.videoFragment != null && activity.videoFragment.isResumed());
        assertNotNull(activity.videoFragment.getONews());
        assertEquals("v002", activity.videoFragment.getONews().getContentId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.y).getVisibility());
        assertEquals(View.GONE, noNet.getVisibility());
    }
}
