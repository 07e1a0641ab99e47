/*
 * Checks that a like tap queues its behaviour report rather than sending it, and that the batch
 * report service later delivers it to the local server. The test taps like on the first row and
 * confirms the server has not recorded it. It then asks OSService for a batch report, runs the
 * service with the started intent it captured, and polls the server's recorded reports.
 */
package com.cmcm.osvideo.sdk;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cmcm.osvideo.sdk.service.OSService;
import com.cmcm.osvideo.sdk.videolist.VideoListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.VideoApi;

/**
 * A behaviour report that is not sent at once (a like) waits in the SDK's queue until the batch
 * report goes through OSService, which sends it to the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBehaviorReportTest {

    @Rule
    public VideoHostRule host = new VideoHostRule();

    @Test
    public void queuedReportFlushedThroughService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoListView list = host.launch();
        host.row(list, 0).findViewById(R.id.video_like).performClick();
        VideoHostRule.idle();
        // Gives any send made on a background thread time to reach the server, so the negative
        // check below is meaningful.
        Thread.sleep(200);
        assertFalse(received("videogb_click_like_video", "vid24"));

        OSService.sendBatchReport(app);
        Intent batch = shadowOf(app).getNextStartedService();
        // Other services may have been started earlier, so their intents are skipped until the
        // batch report action is found.
        while (!"com.cmcm.osvideo.sdk.service.OSService.ACTION_BATCH_REPORT".equals(batch.getAction())) {
            batch = shadowOf(app).getNextStartedService();
        }
        // Runs the service with no flags and start id 1, as the system would start it with that
        // intent.
        Robolectric.buildService(OSService.class, batch).create().startCommand(0, 1);
        VideoHostRule.waitFor(() -> received("videogb_click_like_video", "vid24"));
    }

    /**
     * With a null contentId, any report whose model matches counts.
     */
    private static boolean received(String model, String contentId) {
        for (Map<String, String> report : VideoApi.behaviorReports()) {
            if (model.equals(report.get("model"))
                    && (contentId == null || contentId.equals(report.get("cmsid")))) {
                return true;
            }
        }
        return false;
    }
}
