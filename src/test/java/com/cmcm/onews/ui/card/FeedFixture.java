/*
 * Starts a LocalServer, points the SDK at it by storing its base URL under "ruquest_host_key" in
 * the default preferences, and starts the SDK in normal mode. firstPage then loads the first page
 * of a scenario from that server and blocks until the load finishes. Call stop when done; it shuts
 * the server and clears the stored preferences.
 */
package com.cmcm.onews.ui.card;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.cmcm.onews.loader.LoadCallback;
import com.cmcm.onews.loader.LoadRequest;
import com.cmcm.onews.loader.LoadResult;
import com.cmcm.onews.loader.NewsLoadRequest;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The local server the feed comes from, and a first load of a scenario's feed from it. */
public class FeedFixture {
    public final LocalServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    /**
     * The host key is written with commit, synchronously, before NewsSdk is given its context and
     * started.
     */
    public FeedFixture() throws Exception {
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        NewsSdk.INSTAMCE.startInNormalMode(app);
    }

    public void stop() {
        server.stop();
        // Clearing every default preference removes the host key, so a later test does not reach a
        // stopped server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    /** The server's first page of the scenario's feed, as the list screen asks for it. */
    public LoadResult firstPage(ONewsScenario scenario, int count) throws InterruptedException {
        // onResult stores the result and onFinish releases the latch, so null is returned if the
        // load finishes without a result; a wait longer than 20 seconds fails the test.
        final LoadResult[] result = new LoadResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        NewsLoadRequest remote = new NewsLoadRequest(scenario);
        remote.setSource(1);
        remote.setFirstLoadCount(count);
        new LoadCallback() {
            @Override
            protected void onResult(LoadRequest request, LoadResult r) {
                result[0] = r;
            }

            @Override
            protected void onFinish(com.cmcm.onews.loader.LoadError error) {
                done.countDown();
            }
        }.load(new LoadRequest[]{remote});
        assertTrue("feed loaded", done.await(20, TimeUnit.SECONDS));
        return result[0];
    }
}
