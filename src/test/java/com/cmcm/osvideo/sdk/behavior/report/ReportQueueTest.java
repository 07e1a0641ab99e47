/*
 * Tests ReportSender's persisted queue directly, without the host activity. The first test
 * registers the device and path providers and empties the queue. It points the SDK at a server
 * that has just stopped so the first flush fails, then restarts a server and flushes again. It
 * expects an empty queue and both reports received, in the order they were queued. The second test
 * checks the session length DeviceInfo computes when no activity is set.
 */
package com.cmcm.osvideo.sdk.behavior.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.device.DeviceInfo;
import com.cmcm.osvideo.sdk.behavior.device.PathProvider;
import com.cmcm.osvideo.sdk.behavior.device.PrefStore;
import com.cmcm.osvideo.sdk.behavior.report.provider.InfoProvider;
import com.cmcm.osvideo.sdk.behavior.report.provider.PathHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.LocalServer;
import localserver.VideoApi;

/**
 * Queued behaviour reports are kept while the report server cannot be reached and go out, all of
 * them, with the next flush that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportQueueTest {

    @Test
    public void queueKeptUntilServerTakesIt() throws Exception {
        VideoSDKManager.setApplication(RuntimeEnvironment.getApplication());
        InfoProvider.register(new DeviceInfo());
        PathHelper.register(new PathProvider());
        ReportSender sender = ReportSender.getInstance();
        // Starting from an empty queue makes the counts below count only this test's reports.
        sender.writeQueue(new java.util.ArrayList<String>());

        LocalServer server = LocalServer.start(0);
        String base = server.baseUrl();
        // Stopping the server at once leaves a base URL that nothing answers, so the first flush
        // cannot deliver.
        server.stop();
        VideoSDKManager.setRequestHost(base);
        sender.enqueue("videogb_click_like_video", "&cmsid=vid01");
        sender.flush();
        sender.enqueue("videogb_click_share", "&cmsid=vid02");
        // The failed flush kept the first report, and the second was added after it.
        assertEquals(2, sender.readQueue().size());

        // Port 0 takes any free port, so the host is pointed at the new base URL before flushing.
        server = LocalServer.start(0);
        try {
            VideoSDKManager.setRequestHost(server.baseUrl());
            sender.flush();
            assertTrue(sender.readQueue().isEmpty());
            assertEquals(2, VideoApi.behaviorReports().size());
            // Order is kept: the first report received is the one queued first.
            Map<String, String> first = VideoApi.behaviorReports().get(0);
            assertEquals("videogb_click_like_video", first.get("model"));
            assertEquals("vid01", first.get("cmsid"));
        } finally {
            server.stop();
        }
    }

    /** A report process set up without a UI reads how long the session has lasted. */
    @Test
    public void sessionSecondsWithoutActivity() {
        VideoSDKManager.setApplication(RuntimeEnvironment.getApplication());
        assertNull(VideoSDKManager.getInstance().getActivity());
        // A start 90200 ms ago is 90.2 s, which DeviceInfo must report as 90 whole seconds.
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setSessionStart(System.currentTimeMillis() - 90200);
        assertEquals(90, new DeviceInfo().getSessionSeconds());
    }
}
