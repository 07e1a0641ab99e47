/*
 * Loads the home scenario's feed through LoadCallback against a LocalServer started for each test,
 * so that the server's answers end up in NewsStorage. Each load goes through a Recorder, which
 * keeps each LoadResult in the order it arrives and blocks until onFinish releases its latch.
 * firstLoad fills storage with the server's first page. The later loads in each test depend on
 * that stored list, so it has to run first. The tests check when a load is answered from storage
 * alone, when the server is asked, and that a failed server request keeps what is stored.
 */
package com.cmcm.onews.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.storage.NewsStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * A scenario's feed loaded the way the list screen loads it: the requests go through a
 * LoadCallback to the local news server or to NewsStorage, and what the server sends lands in
 * NewsStorage.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedLoadTest {

    /**
     * Replaced in every setUp; a test that stops it early sets it to null so tearDown skips the
     * second stop.
     */
    private LocalServer server;
    /**
     * The one scenario every request and the storage count use, so stored items from firstLoad are
     * visible to the later loads.
     */
    private final ONewsScenario hot = ONewsScenario.getHomeScenario();

    /** Collects what a load hands over, and waits for its end. */
    static class Recorder extends LoadCallback {
        final List<LoadResult> results = new ArrayList<LoadResult>();
        /**
         * A count of one, because onFinish is expected once per load; run waits on it.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * When set, onPrepare marks the callback it is handed with forceRemote, which the test
         * expects to send an otherwise cache-only load to the server.
         */
        boolean forceOnPrepare;
        /**
         * Whatever onFinish received; the unreachable-server test expects it, and its exception,
         * to be non-null.
         */
        LoadError error;

        @Override
        protected void onPrepare(LoadCallback callback) {
            // Each override calls super first so LoadCallback's own handling still runs before the
            // recording.
            super.onPrepare(callback);
            if (forceOnPrepare) {
                callback.forceRemote = true;
            }
        }

        @Override
        protected void onResult(LoadRequest request, LoadResult result) {
            super.onResult(request, result);
            results.add(result);
        }

        @Override
        protected void onFinish(LoadError e) {
            super.onFinish(e);
            error = e;
            done.countDown();
        }

        /**
         * Fails the test after 20 seconds without onFinish instead of hanging, and returns itself
         * so a test can write new Recorder().run(...).results.
         */
        Recorder run(LoadRequest... requests) throws InterruptedException {
            load(requests);
            assertTrue("load finished", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app);
        // Its baseUrl() is written to ruquest_host_key, the preference that NewsSdkTest shows
        // overriding the request host.
        server = LocalServer.start(0);
        // commit() writes synchronously, so the host is in place before the first load reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** The list screen's first load: the stored list, then the server's first page. */
    private Recorder firstLoad() throws InterruptedException {
        ChannelRequest cache = new ChannelRequest(hot);
        cache.setLimit(20);
        NewsLoadRequest remote = new NewsLoadRequest(hot);
        remote.setCheckCache(true);
        remote.setSource(1);
        remote.setFirstLoadCount(10);
        // Both requests go into one load; the forced case expects the results in that order, the
        // cache result first and then the remote one.
        return new Recorder().run(cache, remote);
    }

    /**
     * Reads the last item of the list, so an empty list throws IndexOutOfBoundsException here.
     */
    private static int lastSeq(LoadResult result) {
        List<NewsItem> list = result.getNewsList();
        return list.get(list.size() - 1).getSeq();
    }

    @Test
    public void freshCacheSkipsServerUnlessForced() throws Exception {
        firstLoad();
        // a fresh, non-empty cache answers the first load alone
        Recorder again = firstLoad();
        // A single CacheLoadResult means the remote request was never sent, because the first load
        // already stored a non-empty list.
        assertEquals(1, again.results.size());
        assertTrue(again.results.get(0) instanceof CacheLoadResult);

        // forceRemote from onPrepare makes the same load ask the server
        ChannelRequest cache = new ChannelRequest(hot);
        NewsLoadRequest remote = new NewsLoadRequest(hot);
        remote.setCheckCache(true);
        remote.setFirstLoad();
        Recorder forced = new Recorder();
        forced.forceOnPrepare = true;
        forced.run(cache, remote);
        assertEquals(2, forced.results.size());
        assertTrue(forced.results.get(1) instanceof RemoteLoadResult);

        // load more within what is stored comes from storage, marked as cache
        NewsLoadRequest more = new NewsLoadRequest(hot);
        more.setCheckCache(true);
        // Starts five past the last seq the server sent and asks for 5 items; with a last seq of
        // 100 that is 105. The test expects storage to cover that range.
        more.setStartSeq(true, lastSeq(forced.results.get(1)) + 5, 5);
        // Even when answered from storage, the result is a RemoteLoadResult; only getCacheState
        // tells the two sources apart.
        RemoteLoadResult stored = (RemoteLoadResult) new Recorder().run(more).results.get(0);
        assertEquals(LoadResult.CACHE_HIT, stored.getCacheState());
        assertEquals(5, stored.getCount());
    }

    @Test
    public void unreachableServerFailsAndKeepsStoredList() throws Exception {
        firstLoad();
        server.stop();
        // Null so tearDown does not stop the server a second time.
        server = null;
        NewsLoadRequest down = new NewsLoadRequest(hot);
        // A pull-down goes to the server, which is now down, instead of being answered from
        // storage.
        down.setPullDown();
        Recorder failed = new Recorder().run(down);
        RemoteLoadResult result = (RemoteLoadResult) failed.results.get(0);
        assertTrue(result.isFailed());
        assertTrue(result.isNoNetwork());
        // The failure counts as no network, not as the end of the list, so a later retry stays
        // possible.
        assertFalse(result.isNoMore());
        assertNotNull(failed.error);
        assertNotNull(failed.error.getException());
        // The 10 items stored by firstLoad survive the failed refresh.
        assertEquals(10, NewsStorage.getInstance().countNews(hot));
    }
}
