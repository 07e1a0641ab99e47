package com.cmcm.osvideo.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cmcm.osvideo.sdk.cache.LikeManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.videolist.VideoListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        final FeedItem item = (FeedItem) like.getTag(R.id.video_like);
        assertFalse(LikeManager.isLiked(item));

        like.performClick();
        assertTrue(LikeManager.isLiked(item));
        assertTrue(like.isSelected());
        VideoHostRule.waitFor(() -> reported(item.getContentId(), "1"));

        like.performClick();
        assertFalse(LikeManager.isLiked(item));
        assertFalse(like.isSelected());
        VideoHostRule.waitFor(() -> reported(item.getContentId(), "-1"));
    }

    private static boolean reported(String contentId, String count) {
        for (ReportApi.Row row : ReportApi.rows("news_6")) {
            if (contentId.equals(row.fields.get("contentid")) && count.equals(row.fields.get("count"))) {
                return true;
            }
        }
        return false;
    }
}
