/*
 * Checks liking from a video row. A click changes LikeManager's state and the like view's selected
 * state at once, and the server's report store later gets a news_6 row for each change, with count
 * 1 for a like and -1 for an unlike. The second test blocks the SDK's background queue 1 with a
 * waiting task, taps two likes while saving is held back, then releases the queue and checks that
 * both likes are kept.
 */
package com.cmcm.osvideo.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.cache.LikeManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.recyclelibrary.RefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.ReportApi;

/**
 * Like and unlike from a video row: the SDK keeps the like and tells the server, +1 then -1.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLikeTest {

    @Rule
    public VideoHostRule host = new VideoHostRule();

    @Test
    public void likeThenUnlike() throws Exception {
        VideoListView list = host.launch();
        TextView like = (TextView) host.row(list, 1).findViewById(R.id.video_like);
        // The like view carries its row's FeedItem as a tag, so the test checks the exact item the
        // click changes.
        final FeedItem item = (FeedItem) like.getTag(R.id.video_like);
        assertFalse(LikeManager.isLiked(item));

        like.performClick();
        assertTrue(LikeManager.isLiked(item));
        assertTrue(like.isSelected());
        // The report goes out on its own; the test polls the report rows until one with this
        // content id and count 1 appears.
        VideoHostRule.waitFor(() -> reported(item.getContentId(), "1"));

        like.performClick();
        assertFalse(LikeManager.isLiked(item));
        assertFalse(like.isSelected());
        VideoHostRule.waitFor(() -> reported(item.getContentId(), "-1"));
    }

    @Test
    public void twoQuickLikesAreBothKept() throws Exception {
        VideoListView list = host.launch();

        // both likes are tapped before the save queue gets to run
        final CountDownLatch hold = new CountDownLatch(1);
        // This waiting task holds queue 1, so the saves queued by the two clicks wait behind it
        // for up to 5 s.
        ThreadManager.post(1, () -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag on the queue's thread after the wait is interrupted.
                Thread.currentThread().interrupt();
            }
        });
        FeedItem firstItem = likeNextVideo(list);
        FeedItem secondItem = likeNextVideo(list);
        hold.countDown();
        CountDownLatch saved = new CountDownLatch(1);
        // The test treats this task's run as the sign that the saves queued before it have
        // finished.
        ThreadManager.post(1, saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        assertTrue(LikeManager.isLiked(firstItem));
        assertTrue(LikeManager.isLiked(secondItem));
    }

    /** Taps the like of the first laid-out video not liked yet, scrolling down to find one. */
    private FeedItem likeNextVideo(VideoListView list) {
        RecyclerView recycler = ((RefreshRecyclerView) list.findViewById(R.id.ak)).getRecyclerView();
        // Up to 10 layouts with a 600 px scroll between them; each layout binds the rows now on
        // screen.
        for (int attempt = 0; attempt < 10; attempt++) {
            host.layout(list);
            for (int i = 0; i < recycler.getChildCount(); i++) {
                View like = recycler.getChildAt(i).findViewById(R.id.video_like);
                // Rows without a like view, or whose tag is not a FeedItem, are skipped.
                Object item = like == null ? null : like.getTag(R.id.video_like);
                if (item instanceof FeedItem && !LikeManager.isLiked((FeedItem) item)) {
                    like.performClick();
                    return (FeedItem) item;
                }
            }
            recycler.scrollBy(0, 600);
        }
        throw new AssertionError("no video left to like");
    }

    /**
     * news_6 rows are the like reports; a match needs both the content id and the count.
     */
    private static boolean reported(String contentId, String count) {
        for (ReportApi.Row row : ReportApi.rows("news_6")) {
            if (contentId.equals(row.fields.get("contentid")) && count.equals(row.fields.get("count"))) {
                return true;
            }
        }
        return false;
    }
}
