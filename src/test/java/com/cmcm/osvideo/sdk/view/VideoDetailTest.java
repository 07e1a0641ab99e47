/*
 * Runs the detail page end to end against the server held by VideoHostRule. Each test opens the
 * detail view from the list's first row, waits until its related videos and comments have loaded,
 * and lays it out so that rows exist as child views. The tests then act through views or a dialog
 * and check both the view's own lists and what the server stored, either by reading ReportApi rows
 * or by fetching comments again through CommentLoader. Work that finishes asynchronously is
 * awaited with VideoHostRule.waitFor, which polls a condition.
 */
package com.cmcm.osvideo.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.VideoHostRule;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.adapter.VideoItem;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.CommentLoader;
import com.cmcm.osvideo.sdk.cache.ResponseListener;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.Streamer;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.recyclelibrary.RefreshRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import localserver.ReportApi;

/**
 * The detail page opened from a video's title: its related videos; its comments read, posted and
 * liked; a share handed to the host; a dislike report with its reason.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the comment rows lie on it
@Config(qualifiers = "w360dp-h1600dp")
public class VideoDetailTest {

    /**
     * JUnit makes a new instance of the class for each test method, so every test gets its own
     * VideoHostRule.
     */
    @Rule
    public VideoHostRule host = new VideoHostRule();

    /**
     * Waits for both related videos and recent comments because callers read both lists at once;
     * the layout call afterwards is needed before getChildAt can return any rows.
     */
    private VideoDetailView openNewest() throws Exception {
        VideoListView list = host.launch();
        host.row(list, 0).findViewById(R.id.stat_1).performClick();
        final VideoDetailView detail = VideoSDKManager.getInstance().getVideoPlayerLayout().getDetailView();
        VideoHostRule.waitFor(() -> !detail.relatedVideos.isEmpty() && !detail.recentComments.isEmpty());
        host.layout(detail);
        return detail;
    }

    @Test
    public void detailShowsVideoAndRelated() throws Exception {
        VideoDetailView detail = openNewest();
        assertEquals(PlayerState.DETAIL_PLAYER, VideoSDKManager.getInstance().getVideoPlayerLayout().getState());
        // The first list row holds vid24, which the helper reported() also expects as the reported
        // video.
        assertEquals("vid24", detail.currentVideo.getContentId());
        // the video itself first, then those of its publisher or category
        List related = detail.relatedVideos;
        assertEquals("vid24", ((FeedItem) related.get(0)).getContentId());
        assertTrue(related.size() > 1);
        for (Object o : related) {
            FeedItem item = (FeedItem) o;
            // Each related entry passes when it has publisher pub_garden, is vid24 itself, or has
            // "garden" as its first category.
            assertTrue(item.getPublisher().getId().equals("pub_garden") || item.getContentId().equals("vid24")
                    || "garden".equals(item.getCategories().get(0)));
        }
        // the player's next video is the next related one
        FeedItem next = detail.selectNext(detail.currentVideo, false);
        // A non-selecting step from the current video returns index 1, right after the video
        // itself at index 0.
        assertEquals(((FeedItem) related.get(1)).getContentId(), next.getContentId());

        RecyclerView rows = ((RefreshRecyclerView) detail.findViewById(R.id.ak)).getRecyclerView();
        TextView title = (TextView) rows.getChildAt(0).findViewById(R.id.aG);
        assertEquals("Zucchini fritters", title.getText().toString());
    }

    @Test
    public void commentsReadPostedAndLiked() throws Exception {
        final VideoDetailView detail = openNewest();
        // a title row, then the five comments of the video, newest first
        assertEquals(6, detail.recentComments.size());
        // getChannelName carries the comment text; index 1 is the newest comment because the title
        // row takes index 0.
        assertEquals("Saved for the weekend", ((VideoItem) detail.recentComments.get(1)).card.getChannelName());

        ((EditText) detail.findViewById(R.id.n)).setText("Crisp and light");
        detail.findViewById(R.id.at).performClick();
        // Posting adds one row, and the new comment goes to index 1 in front of the older five, so
        // the wait is for seven rows.
        VideoHostRule.waitFor(() -> detail.recentComments.size() == 7);
        Streamer posted = ((VideoItem) detail.recentComments.get(1)).card;
        assertEquals("Crisp and light", posted.getChannelName());
        // After a successful post the edit field has been emptied.
        assertEquals("", ((EditText) detail.findViewById(R.id.n)).getText().toString());

        // like the comment from its row; the server counts it
        RecyclerView rows = ((RefreshRecyclerView) detail.findViewById(R.id.ak)).getRecyclerView();
        // Laid out again so the newly added comment row exists as a child view before the search.
        host.layout(detail);
        View likeButton = null;
        // Finds the row whose button tag is the VideoItem holding the posted Streamer; the check
        // is by identity (==), so another comment with the same text cannot match.
        for (int i = 0; i < rows.getChildCount() && likeButton == null; i++) {
            View button = rows.getChildAt(i).findViewById(R.id.V);
            if (button != null && button.getTag() instanceof VideoItem
                    && ((VideoItem) button.getTag()).card == posted) {
                likeButton = button;
            }
        }
        likeButton.performClick();

        // Polls the server by fetching comments again; asking is set before a request and cleared
        // in both callbacks, so at most one load runs at a time and a new one starts only after
        // the previous answer.
        final AtomicReference<Streamer> reread = new AtomicReference<Streamer>();
        final AtomicBoolean asking = new AtomicBoolean();
        VideoHostRule.waitFor(() -> {
            if (!asking.getAndSet(true)) {
                CommentLoader.loadComments(new ResponseListener() {
                    @Override
                    public void onResponse(BaseRequest request, Object response) {
                        Streamer first = (Streamer) ((List) response).get(0);
                        // Answers whose first comment still shows zero likes are ignored, and the
                        // next waitFor pass asks again.
                        if (first.getLikeCount() == 1) {
                            reread.set(first);
                        }
                        asking.set(false);
                    }

                    @Override
                    public void onError(BaseRequest request, VolleyError error) {
                        asking.set(false);
                    }
                }, "br", "vid24", 10, null, null, false);
            }
            return reread.get() != null;
        });
        Streamer stored = reread.get();
        assertEquals("Crisp and light", stored.getChannelName());
        assertFalse(stored.getChannelId().isEmpty());
    }

    /** A long comment in Hindi comes back from the server as it was written. */
    @Test
    public void longHindiCommentPostedWhole() throws Exception {
        final VideoDetailView detail = openNewest();
        StringBuilder text = new StringBuilder();
        while (text.length() < 1000) {
            // "bahut swadisht aur aasaan nuskha, " (a very tasty and easy recipe)
            text.append("\u092c\u0939\u0941\u0924 \u0938\u094d\u0935\u093e\u0926\u093f\u0937\u094d\u091f"
                    + " \u0914\u0930 \u0906\u0938\u093e\u0928 \u0928\u0941\u0938\u094d\u0916\u093e, ");
        }
        // Each appended piece is 31 chars, so the loop stops after 33 pieces at 1023 chars and
        // trim drops the final space, leaving 1022.
        String comment = text.toString().trim();
        ((EditText) detail.findViewById(R.id.n)).setText(comment);
        detail.findViewById(R.id.at).performClick();
        VideoHostRule.waitFor(() -> detail.recentComments.size() == 7);
        // The comparison is exact, so a shortened or altered text fails it.
        assertEquals(comment, ((VideoItem) detail.recentComments.get(1)).card.getChannelName());
    }
    @Test
    public void shareGoesToHost() throws Exception {
        VideoDetailView detail = openNewest();
        RecyclerView rows = ((RefreshRecyclerView) detail.findViewById(R.id.ak)).getRecyclerView();
        // The activity then receives a chooser whose EXTRA_INTENT carries the ACTION_SEND with the
        // video's URL.
        rows.getChildAt(0).findViewById(R.id.A).performClick();

        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(detail.currentVideo.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared URL lies on the test server, so the share link comes from the server's
        // answer.
        assertTrue(detail.currentVideo.getUrl().startsWith(host.server.baseUrl()));
        // The share report reaches the server after the click, so it is polled for rather than
        // checked at once.
        VideoHostRule.waitFor(() -> reported("news_9", "sharetype", "facebook"));
    }

    @Test
    public void dislikeReportWithReason() throws Exception {
        VideoDetailView detail = openNewest();
        // the dialog the standard layout's report button opens for the shown video
        ReportDialog dialog = new ReportDialog(host.activity, detail.category, detail.currentVideo, VideoDetailView.appId);
        dialog.show();
        dialog.findViewById(R.id.O).performClick();
        dialog.findViewById(R.id.at).performClick();
        // The dialog closes right after the two clicks, while the stored report and the success
        // toast arrive later and are each polled.
        assertFalse(dialog.isShowing());
        VideoHostRule.waitFor(() -> reported("news_7", "reason", "Violence"));
        VideoHostRule.waitFor(() -> host.activity.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the server has a report of the newest video in the table whose field holds the text. */
    private static boolean reported(String table, String field, String text) {
        // Matches only rows whose contentid is vid24, and the field only needs to contain the
        // text, so longer values still count.
        for (ReportApi.Row row : ReportApi.rows(table)) {
            String value = row.fields.get(field);
            if ("vid24".equals(row.fields.get("contentid")) && value != null && value.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
