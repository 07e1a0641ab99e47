/*
 * Drives following a publisher through the example host's UI and checks both FollowManager's state
 * and the follower count the local server reports. Each test launches the host through
 * VideoHostRule, clicks follow controls on list rows, on the publisher page or over the small
 * player, and waits for the request to finish before asserting. The expected counts are 411 after
 * a follow and 410 after an unfollow, so pub_garden starts at 410 on the server.
 */
package com.cmcm.osvideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.fragments.PublisherVideoFragment;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.osvideo.sdk.view.PlayerState;
import com.dd.CircularProgressButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Follow a publisher from a video row, open the publisher's page from the row's name, and
 * unfollow there; the server counts the publisher's followers.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFollowTest {

    @Rule
    public VideoHostRule host = new VideoHostRule();

    @Test
    public void followOpenPublisherAndUnfollow() throws Exception {
        VideoListView list = host.launch();
        View row = host.row(list, 0);
        // Row 0 is a pub_garden video. The follow goes through the server, so the test waits until
        // FollowManager records it.
        row.findViewById(R.id.follow_layout).performClick();
        VideoHostRule.waitFor(() -> FollowManager.isFollowing("pub_garden"));

        // The author name opens the publisher page as the new current fragment; idle runs that
        // fragment change.
        row.findViewById(R.id.author_name).performClick();
        VideoHostRule.idle();
        assertTrue(VideoSDKManager.getInstance().getCurrentFragment() instanceof PublisherVideoFragment);
        final VideoListView page = host.currentList();
        final TextView followers = (TextView) page.findViewById(R.id.publisher_follower_count);
        VideoHostRule.waitFor(() -> page.getAdapter().getItemCount() > 0 && followers.getVisibility() == View.VISIBLE);
        // the server counted the new follower
        assertEquals("411 followers", followers.getText().toString());
        // Every item on the page must belong to the opened publisher.
        for (Object item : page.getAdapter().getItems()) {
            assertEquals("pub_garden", ((FeedItem) item).getPublisher().getId());
        }
        CircularProgressButton button = (CircularProgressButton) page.findViewById(R.id.publisher_follow_button);
        // Progress 100 is the followed state of the page's button; progress 0 is checked after the
        // unfollow.
        assertEquals(100, button.getProgress());

        // Moves Robolectric's clock two seconds before the unfollow click; the same step comes
        // before each tap in the small-player test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        button.performClick();
        // Both the local state and the shown count must change, so the page must show the server's
        // new count of 410.
        VideoHostRule.waitFor(() -> !FollowManager.isFollowing("pub_garden") && "410 followers".equals(followers.getText().toString()));
        assertEquals(0, button.getProgress());
    }

    /**
     * A row's follow button shows the user's choice at once, before the server answers, and the
     * publisher page's rows show an unfollow made on one of them; the server counts both.
     */
    @Test
    public void rowsShowTheChoiceAtOnce() throws Exception {
        VideoListView list = host.launch();
        host.row(list, 0).findViewById(R.id.follow_layout).performClick();
        // The row switches to its followed view straight after the click, before any server
        // answer.
        assertEquals(View.VISIBLE, host.row(list, 0).findViewById(R.id.followed).getVisibility());
        // Polls the server's publisher endpoint with an empty POST until its JSON reports 411,
        // using the key as the server spells it.
        VideoHostRule.waitFor(() -> host.post("/publisher?publisher_id=pub_garden", "").contains("\"follwer_count\":411"));

        host.row(list, 0).findViewById(R.id.author_name).performClick();
        VideoHostRule.idle();
        final VideoListView page = host.currentList();
        VideoHostRule.waitFor(() -> page.getAdapter().getItemCount() > 1);
        // Unfollowing on row 0 must switch both row 0 and row 1, which are both pub_garden videos,
        // back to the follow view.
        host.row(page, 0).findViewById(R.id.follow_layout).performClick();
        for (int position = 0; position < 2; position++) {
            assertEquals(View.VISIBLE, host.row(page, position).findViewById(R.id.follow).getVisibility());
        }
        VideoHostRule.waitFor(() -> host.post("/publisher?publisher_id=pub_garden", "").contains("\"follwer_count\":410"));
    }

    /** The follow button over the small player follows the publisher of the video playing in it. */
    @Test
    public void followFromSmallPlayer() throws Exception {
        VideoListView list = host.launch();
        // Row 1 is also a pub_garden video; tapping it plays it in the small player.
        host.row(list, 1).performClick();
        VideoHostRule.waitFor(() -> VideoSDKManager.getInstance().getVideoPlayerLayout().getState() == PlayerState.SMALL_PLAYER);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The same follow view is clicked twice: first to follow, then to unfollow.
        View follow = host.activity.findViewById(R.id.af).findViewById(R.id.B);
        follow.performClick();
        VideoHostRule.waitFor(() -> FollowManager.isFollowing("pub_garden"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        follow.performClick();
        VideoHostRule.waitFor(() -> !FollowManager.isFollowing("pub_garden"));
    }
}
