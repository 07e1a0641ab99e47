/*
 * Checks VideoDetailView's row positions and its related-video stepping by filling the view's
 * fields directly instead of loading them. The test assigns statsTracker, relatedAdapter,
 * hotComments and recentComments, switches isStandard, and reads positions back through getItemAt
 * and getHotCount. It then fills relatedVideos and calls selectNext and selectPrevious, where a
 * selecting call also moves currentVideo.
 */
package com.cmcm.osvideo.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.adapter.FollowItem;
import com.cmcm.osvideo.sdk.adapter.LoadingItem;
import com.cmcm.osvideo.sdk.adapter.TextItem;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The detail page's rows and its related-video stepping: header rows first, the hot block only
 * when it is complete, then the recent comments; stepping to the next related video passes over
 * entries of type 0x40 only when it selects.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailRowsTest {

    @Test
    public void rowsAndRelatedStepping() throws Exception {
        VideoSDKManager.setApplication(RuntimeEnvironment.getApplication());
        VideoSDKManager.setRequestHost("http://localhost:1");
        VideoDetailView detail = new VideoDetailView(RuntimeEnvironment.getApplication());
        FeedItem video = video("a", "0x04");
        // The getItemAt checks below use assertSame against these exact objects, so both header
        // fields must be set before any position is read.
        detail.statsTracker = new LoadingItem(RuntimeEnvironment.getApplication(), "0x001c1616", "cat", video);
        detail.relatedAdapter = new FollowItem(video.getPublisher(), video);

        detail.isStandard = true;
        for (int i = 0; i < 3; i++) {
            detail.hotComments.add(new TextItem("hot " + i));
        }
        detail.recentComments.add(new TextItem("recent"));
        // three hot rows are not shown
        assertEquals(0, detail.getHotCount());
        // With the hot block left out, index 0 is statsTracker, 1 is relatedAdapter and 2 is
        // already the recent row.
        assertSame(detail.recentComments.get(0), detail.getItemAt(2));
        // A fourth hot row makes the block count: rows become 0 stats, 1 related, 2 to 5 hot, 6
        // recent.
        detail.hotComments.add(new TextItem("hot 3"));
        assertSame(detail.statsTracker, detail.getItemAt(0));
        assertSame(detail.relatedAdapter, detail.getItemAt(1));
        assertSame(detail.hotComments.get(0), detail.getItemAt(2));
        assertSame(detail.recentComments.get(0), detail.getItemAt(6));
        // Without the standard layout the related row is dropped, so every later row moves up by
        // one and the hot rows start at 1.
        detail.isStandard = false;
        assertSame(detail.statsTracker, detail.getItemAt(0));
        assertSame(detail.hotComments.get(0), detail.getItemAt(1));

        FeedItem b = video("b", "0x40");
        FeedItem c = video("c", "0x04");
        detail.relatedVideos.add(video);
        detail.relatedVideos.add(b);
        detail.relatedVideos.add(c);
        // looking ahead returns the neighbour as it is; selecting skips it
        assertSame(b, detail.selectNext(video, false));
        // From "a" a selecting step passes over "b" and lands on "c", and currentVideo follows it.
        assertSame(c, detail.selectNext(video, true));
        assertSame(c, detail.currentVideo);
        // "c" is the last related video, so there is no next one and the result is null.
        assertNull(detail.selectNext(c, true));
        // Looking back from "b" without selecting gives the entry just before it.
        assertSame(video, detail.selectPrevious(b, false));
    }

    /**
     * Every video built here has publisher p1, so they all share one publisher.
     */
    private static FeedItem video(String id, String type) throws Exception {
        return FeedItem.parse(new JSONObject().put("contentid", id).put("ctype", type).put("title", id)
                .put("publisher_info", new JSONObject().put("id", "p1").put("name", "Pub")), null, null);
    }
}
