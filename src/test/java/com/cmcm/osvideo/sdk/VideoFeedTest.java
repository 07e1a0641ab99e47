package com.cmcm.osvideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.recyclelibrary.RefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host's recommended videos: the first page from the server, a pull to refresh that
 * brings a video published since, and a load more at the end of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    @Rule
    public VideoHostRule host = new VideoHostRule();

    @Test
    public void feedLoadsRefreshesAndLoadsMore() throws Exception {
        final VideoListView list = host.launch();
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("vid24", ((FeedItem) list.getAdapter().getItems().get(0)).getContentId());

        host.post("/publish", "{\"contentid\":\"vid25\",\"title\":\"Fresh pasta\",\"publisher\":\"pub_kitchen\","
                + "\"category\":\"quick\",\"youtube\":\"ytNew25\",\"duration\":95}");
        RefreshRecyclerView refresh = (RefreshRecyclerView) list.findViewById(R.id.ak);
        refresh.autoRefresh();
        VideoHostRule.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("vid25", ((FeedItem) list.getAdapter().getItems().get(0)).getContentId());

        // the user swipes up to the end of the list (again, while it has not grown)
        final RecyclerView recycler = refresh.getRecyclerView();
        VideoHostRule.waitFor(() -> {
            swipeUp(recycler);
            host.layout(list);
            return list.getAdapter().getItemCount() == 21;
        });
        // the older page follows the oldest video shown: vid15 is followed by vid14
        assertEquals("vid14", ((FeedItem) list.getAdapter().getItems().get(11)).getContentId());
        assertTrue(list.getAdapter().getItems().get(20) instanceof FeedItem);
    }
    /** A slow finger drag from near the bottom of the list to near its top. */
    private static void swipeUp(RecyclerView view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            y -= view.getHeight() * 0.06f;
            time += 100;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        time += 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }
}
