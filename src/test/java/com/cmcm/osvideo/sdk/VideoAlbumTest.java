/*
 * Checks that an album from the SDK's album-scenario feed request opens in an album detail page
 * that shows its title, summary and videos. The test dispatches an init feed request and takes the
 * parsed article list from its listener. It then builds the album fragment from the first album,
 * adds it through the SDK manager and reads the page once its adapter has items. The local server
 * started by VideoHostRule supplies both the album list and the album's videos.
 */
package com.cmcm.osvideo.sdk;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FeedRequest;
import com.cmcm.osvideo.sdk.cache.RequestDispatcher;
import com.cmcm.osvideo.sdk.cache.RequestFactory;
import com.cmcm.osvideo.sdk.cache.RequestType;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.model.Article;
import com.cmcm.osvideo.sdk.cache.model.ArticleListResponse;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.fragments.AlbumDetailListFragment;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.videolist.VideoListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An album from the server's album list opened as the list opens it: the album page shows the
 * album's cover title and summary over its videos, in the album's order.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumTest {

    @Rule
    public VideoHostRule host = new VideoHostRule();

    @Test
    public void albumDetailShowsItsVideos() throws Exception {
        host.launch();
        // Stays null until the listener stores the article list; the waitFor lambda below polls
        // it.
        final AtomicReference<List<Article>> albums = new AtomicReference<List<Article>>();
        FeedRequest request = RequestFactory.createFeedRequest(RequestType.TYPE_INIT, "", VideoListFragment.SCENARIO_ALBUM);
        request.setResponseListener(new ResponseListener() {
            @Override
            public void onResponse(BaseRequest request, Object response) {
                albums.set(((ArticleListResponse) response).getArticles());
            }

            // An error leaves the reference null, so the wait below fails only after
            // VideoHostRule's 15 s limit.
            @Override
            public void onError(BaseRequest request, VolleyError error) {
            }
        });
        RequestDispatcher.dispatch(request);
        VideoHostRule.waitFor(() -> albums.get() != null);
        // Only the first album is used, and its content id must be the server's "album_quick".
        Article album = albums.get().get(0);
        assertEquals("album_quick", album.getContentId());

        AlbumDetailListFragment fragment = new AlbumDetailListFragment();
        Bundle args = new Bundle();
        // Both arguments are set before the fragment is handed to the SDK manager, so the fragment
        // has them when it is added.
        args.putString(AlbumDetailListFragment.KEY_UPACK, "up_test");
        args.putSerializable(AlbumDetailListFragment.KEY_ALBUM, album);
        fragment.setArguments(args);
        VideoSDKManager.getInstance().addFragment(fragment, album.getContentId());
        // Runs the queued fragment work and 100 ms of main-thread time, so currentList reads the
        // album page as the current fragment.
        VideoHostRule.idle();

        final VideoListView page = host.currentList();
        // The album's videos arrive asynchronously, so the header checks wait until the adapter
        // holds at least one item.
        VideoHostRule.waitFor(() -> page.getAdapter().getItemCount() > 0);
        assertEquals("Dinner in ten minutes | Week 1", ((TextView) page.findViewById(R.id.album_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.album_summary).getVisibility());
        String[] expected = {"vid01", "vid02", "vid03", "vid04"};
        // Count and order must both match: adapter positions 0 to 3 hold vid01 to vid04.
        assertEquals(expected.length, page.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((FeedItem) page.getAdapter().getItems().get(i)).getContentId());
        }
    }
}
