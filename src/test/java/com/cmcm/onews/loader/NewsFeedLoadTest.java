package com.cmcm.onews.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

    private LocalServer server;
    private final ONewsScenario hot = ONewsScenario.getHomeScenario();

    /** Collects what a load hands over, and waits for its end. */
    static class Recorder extends LoadCallback {
        final List<LoadResult> results = new ArrayList<LoadResult>();
        final CountDownLatch done = new CountDownLatch(1);
        boolean forceOnPrepare;
        LoadError error;

        @Override
        protected void onPrepare(LoadCallback callback) {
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
        server = LocalServer.start(0);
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
        return new Recorder().run(cache, remote);
    }

    private static int lastSeq(LoadResult result) {
        List<NewsItem> list = result.getNewsList();
        return list.get(list.size() - 1).getSeq();
    }

    @Test
    public void firstLoadThenLoadMorePullDownAndCacheRead() throws Exception {
        // first load: the empty cache first, then the server's newest ten, newest first
        Recorder first = firstLoad();
        assertNull(first.error);
        assertEquals(2, first.results.size());
        CacheLoadResult cached = (CacheLoadResult) first.results.get(0);
        assertTrue(cached.getNewsList().isEmpty());
        assertTrue(cached.isExpired());
        RemoteLoadResult page = (RemoteLoadResult) first.results.get(1);
        assertTrue(page.success);
        assertEquals(10, page.getCount());
        assertTrue(page.getRequestUrl().startsWith(server.baseUrl() + "/news/list?"));
        assertEquals("live01", page.getNewsList().get(0).getContentId());
        assertTrue(page.getNewsList().get(0).getSeq() > page.getNewsList().get(1).getSeq());
        assertEquals(10, NewsStorage.getInstance().queryNews(hot, 0, Integer.MIN_VALUE).size());
        assertNotNull(NewsStorage.getInstance().getRefreshInfo(hot));
        assertNotNull(NewsStorage.getInstance().getScenarioInfo(hot).getUpack());

        // load more from the last item's seq: older items, stored beside the first page
        int startSeq = lastSeq(page);
        NewsLoadRequest more = new NewsLoadRequest(hot);
        more.setCheckCache(true);
        more.setStartSeq(true, startSeq, 20);
        more.setLoadMoreCount(10);
        RemoteLoadResult morePage = (RemoteLoadResult) new Recorder().run(more).results.get(0);
        assertEquals(LoadResult.CACHE_REMOTE, morePage.getCacheState());
        assertEquals(10, morePage.getCount());
        assertTrue(morePage.getNewsList().get(0).getSeq() < startSeq);
        assertEquals(20, NewsStorage.getInstance().countNews(hot));

        // a newer item appears on the server; pull down brings only it
        publish("{\"contentid\":\"fresh1\",\"title\":\"Fresh strawberries reach the market\",\"display\":\"0x02\"}");
        NewsLoadRequest down = new NewsLoadRequest(hot);
        down.setCheckCache(true);
        down.setManual(true);
        down.setPullDown();
        RemoteLoadResult newer = (RemoteLoadResult) new Recorder().run(down).results.get(0);
        assertTrue(newer.success);
        assertEquals(1, newer.getCount());
        assertEquals("Fresh strawberries reach the market", newer.getNewsList().get(0).getTitle());

        // the cache now reads all 21 items, freshly refreshed, newest first
        ChannelRequest read = new ChannelRequest(hot);
        read.setLimit(50);
        CacheLoadResult all = (CacheLoadResult) new Recorder().run(read).results.get(0);
        assertFalse(all.isExpired());
        assertEquals(21, all.getCount());
        assertEquals("fresh1", all.getNewsList().get(0).getContentId());
        assertEquals(startSeq - 10, lastSeq(all));
    }

    @Test
    public void freshCacheSkipsServerUnlessForced() throws Exception {
        firstLoad();
        // a fresh, non-empty cache answers the first load alone
        Recorder again = firstLoad();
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
        more.setStartSeq(true, lastSeq(forced.results.get(1)) + 5, 5);
        RemoteLoadResult stored = (RemoteLoadResult) new Recorder().run(more).results.get(0);
        assertEquals(LoadResult.CACHE_HIT, stored.getCacheState());
        assertEquals(5, stored.getCount());
    }

    @Test
    public void unreachableServerFailsAndKeepsStoredList() throws Exception {
        firstLoad();
        server.stop();
        server = null;
        NewsLoadRequest down = new NewsLoadRequest(hot);
        down.setPullDown();
        Recorder failed = new Recorder().run(down);
        RemoteLoadResult result = (RemoteLoadResult) failed.results.get(0);
        assertTrue(result.isFailed());
        assertTrue(result.isNoNetwork());
        assertFalse(result.isNoMore());
        assertNotNull(failed.error);
        assertNotNull(failed.error.getException());
        assertEquals(10, NewsStorage.getInstance().countNews(hot));
    }

    @Test
    public void scenarioListsPickTheirOwnItems() throws Exception {
        // a channel's list holds that channel's items only; search finds by keyword
        ONewsScenario recipes = ONewsScenario.channelScenario("recipes", (byte) 58);
        PullLoadRequest channel = new PullLoadRequest(recipes);
        channel.setCount(50).setFromRemote(true).asFirstLoad();
        RemoteLoadResult list = (RemoteLoadResult) new Recorder().run(channel).results.get(0);
        assertEquals(8, list.getCount());
        for (NewsItem item : list.getNewsList()) {
            assertEquals("recipes", item.getChannelInfo().getId());
        }

        NewsLoadRequest search = new NewsLoadRequest(hot);
        search.setUseCache(false);
        search.setLoadStrategy(1);
        search.setKeyword("bread");
        search.prepare();
        RemoteLoadResult found = (RemoteLoadResult) new Recorder().run(search.build()).results.get(0);
        assertTrue(found.getRequestUrl().contains("/news/search?"));
        assertEquals(2, found.getMeta().getTotal());
        for (NewsItem item : found.getNewsList()) {
            assertTrue(item.getTitle().toLowerCase().contains("bread"));
        }

        // the entries of a live blog are the list of that item
        PullLoadRequest live = new PullLoadRequest(ONewsScenario.of((byte) 1, (byte) 32, (byte) 0));
        live.setContentId("live01").setFromRemote(true).asFirstLoad();
        RemoteLoadResult entries = (RemoteLoadResult) new Recorder().run(live).results.get(0);
        assertEquals(4, entries.getCount());
        assertEquals("live01_4", entries.getNewsList().get(0).getContentId());
    }

    private void publish(String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/news/publish").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
