package com.cmcm.osvideo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cmcm.osvideo.sdk.player.PlayerManager;
import com.cmcm.osvideo.sdk.player.base.OSBasePlayView;
import com.cmcm.osvideo.sdk.player.youtubeplayer.BaseYoutubePlayer;
import com.cmcm.osvideo.sdk.player.youtubeplayer.YoutubePlayer;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.osvideo.sdk.view.PlayerState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.ReportApi;

/**
 * A tap on a video row plays it in the small panel: the YouTube web player loads its local page
 * for the video's id, and the click goes to the server's reports.
 */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the next rows lie on it however the window lays the list out
@Config(qualifiers = "w360dp-h1600dp")
public class VideoPlayTest {

    @Rule
    public VideoHostRule host = new VideoHostRule();

    @Test
    public void tapPlaysInSmallPanel() throws Exception {
        VideoListView list = host.launch();
        // the report rows of other tests stay with the report server
        final int earlier = ReportApi.rows("news_2").size();
        host.row(list, 0).performClick();
        VideoHostRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerManager.getPlayer() instanceof YoutubePlayer
                        && ((YoutubePlayer) PlayerManager.getPlayer()).getPlayView() != null;
            }
        });
        assertEquals(PlayerState.SMALL_PLAYER, VideoSDKManager.getInstance().getVideoPlayerLayout().getState());
        assertEquals("vid24", list.getSelectedVideoId());

        View playView = ((YoutubePlayer) PlayerManager.getPlayer()).getPlayView();
        ViewGroup smallPanel = (ViewGroup) host.activity.findViewById(R.id.be);
        assertSame(smallPanel, playView.getParent());
        WebView web = ((OSBasePlayView) playView).getWebView();
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("\"videoId\":\"ytqW8e24\""));

        VideoHostRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReportApi.rows("news_2").size() > earlier;
            }
        });
        List<ReportApi.Row> clicks = ReportApi.rows("news_2");
        assertEquals("vid24", clicks.get(clicks.size() - 1).fields.get("contentid"));
    }

    /** A link tapped in the player that leads off YouTube's player opens outside the player's view. */
    @Test
    public void foreignLinkLeavesThePlayer() throws Exception {
        VideoListView list = host.launch();
        host.row(list, 1).performClick();
        VideoHostRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerManager.getPlayer() instanceof YoutubePlayer
                        && ((YoutubePlayer) PlayerManager.getPlayer()).getPlayView() != null;
            }
        });
        WebView web = ((YoutubePlayer) PlayerManager.getPlayer()).getPlayView().getWebView();
        String link = "https://example.org/offer";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertNotEquals(link, shadowOf(web).getLastLoadedUrl());
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    /**
     * Once the page has played the first video, a tap on the next row plays that one in the same
     * small panel, and leaving the host afterwards goes quietly.
     */
    @Test
    public void secondVideoThenLeave() throws Exception {
        VideoListView list = host.launch();
        host.row(list, 1).performClick();
        VideoHostRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PlayerManager.getPlayer() instanceof YoutubePlayer
                        && ((YoutubePlayer) PlayerManager.getPlayer()).getPlayView() != null;
            }
        });
        pagePlays();

        host.row(list, 2).performClick();
        VideoHostRule.idle();
        YoutubePlayer player = (YoutubePlayer) PlayerManager.getPlayer();
        assertEquals("vid22", player.getPlayItem().getItem().getContentId());
        assertSame(host.activity.findViewById(R.id.be), player.getPlayView().getParent());
        pagePlays();

        host.controller.pause().stop().destroy();
        // already left: nothing for the rule to take down
        host.controller = null;
    }

    /** The page's bridge calls as the YouTube page makes them: unstarted, cued, buffering, playing. */
    private static void pagePlays() {
        WebView web = ((YoutubePlayer) PlayerManager.getPlayer()).getPlayView().getWebView();
        BaseYoutubePlayer.OSPlayerJSCallBack page =
                (BaseYoutubePlayer.OSPlayerJSCallBack) shadowOf(web).getJavascriptInterface("OSPlayerInter");
        for (int state : new int[]{-1, 5, 3, 1}) {
            page.onPlayerStateChange(state);
        }
        VideoHostRule.idle();
    }
}
