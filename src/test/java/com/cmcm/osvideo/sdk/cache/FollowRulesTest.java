/*
 * Calls FollowManager.requestFollow against a local server, records each callback as ok or error,
 * and checks FollowManager's kept state after each call. The four calls run in sequence: an empty
 * token, an unknown publisher, a follow, then a cancel. Each call waits for its own answer before
 * the next one starts.
 */
package com.cmcm.osvideo.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.cmcm.osvideo.sdk.VideoHostRule;
import com.cmcm.osvideo.sdk.VideoSDKManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * A follow counts only once the server has taken it: without a token, or for a publisher the
 * server does not know, the caller hears of the failure and nothing is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowRulesTest {

    private LocalServer server;
    /**
     * One entry per callback, in call order, so each check reads the index of its own call in the
     * sequence.
     */
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port, and the SDK's request host is pointed at it before each
        // test.
        server = LocalServer.start(0);
        VideoSDKManager.setApplication(RuntimeEnvironment.getApplication());
        VideoSDKManager.setRequestHost(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void followKeptOnlyWhenServerAccepts() throws Exception {
        // An empty token fails and leaves pub_kitchen unfollowed.
        follow("", false, "pub_kitchen");
        assertEquals("error", answers.get(0));
        assertFalse(FollowManager.isFollowing("pub_kitchen"));

        follow("t1", false, "pub_nobody");
        assertEquals("error", answers.get(1));
        assertFalse(FollowManager.isFollowing("pub_nobody"));

        follow("t1", false, "pub_kitchen");
        assertEquals("ok", answers.get(2));
        assertTrue(FollowManager.isFollowing("pub_kitchen"));

        // With cancel set to true, this call undoes the follow made by the call before it.
        follow("t1", true, "pub_kitchen");
        assertEquals("ok", answers.get(3));
        assertFalse(FollowManager.isFollowing("pub_kitchen"));
    }

    private void follow(String token, boolean cancel, String publisher) throws Exception {
        // The size before the call lets the wait end on this call's own answer; a call that never
        // answers fails the wait after 15 s.
        final int before = answers.size();
        FollowManager.requestFollow("u1", token, cancel, publisher, new ResponseListener() {
            @Override
            public void onResponse(BaseRequest request, Object response) {
                answers.add("ok");
            }

            @Override
            public void onError(BaseRequest request, VolleyError error) {
                answers.add("error");
            }
        });
        VideoHostRule.waitFor(() -> answers.size() > before);
    }
}
