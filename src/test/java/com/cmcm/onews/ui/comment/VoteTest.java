package com.cmcm.onews.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.NewsEventListener;
import com.cmcm.onews.event.PraiseDownEvent;
import com.cmcm.onews.event.RequestQueue;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PraiseStat;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.storage.stat.StatStorage;
import com.cmcm.onews.ui.FontSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalServer;

/**
 * The up/down vote of an article (PraisePresenter) against the local news server, and the
 * reader's vote in the comment header (CommentHeaderPresenter).
 */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    /** What the article header shows. */
    static class Header implements ArticleHeaderView {
        String score;
        boolean praised;
        boolean downed;

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void setPraiseState(boolean praised, boolean downed) {
            this.praised = praised;
            this.downed = downed;
        }

        @Override
        public void setDownState(boolean downed) {
        }

        @Override
        public void setDiffCount(String count) {
            score = count;
        }

        @Override
        public void setTextSize(FontSize size) {
        }

        @Override
        public void setTitleInfo(String title, String sourceName, String time) {
        }

        @Override
        public void playPraiseAnim(int praiseAnim) {
        }

        @Override
        public void playDownAnim(int downAnim) {
        }
    }

    private LocalServer server;
    private final Header header = new Header();
    private final PraisePresenter presenter = new PraisePresenter(header);

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app);
        (AppContext.getInstance() == null ? new AppContext() : AppContext.getInstance()).setContext(app);
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static NewsItem item(String id, String up, String down, String vote) {
        NewsItem item = new NewsItem();
        item.setContentId(id);
        item.setUpCount(up);
        item.setDownCount(down);
        item.setHasUpDown(vote);
        return item;
    }

    private static void waitFor(String what, Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private static String serverUp(String id) {
        List<PraiseStat> stats = NewsServer.votes(id);
        return stats == null ? null : stats.get(0).getUpCount();
    }

    @Test
    public void aVoteChangesTheCounts() throws Exception {
        final PraiseDownEvent[] saved = new PraiseDownEvent[1];
        NewsEventListener listener = new NewsEventListener() {
            @Override
            public void onEvent(NewsEvent event) {
                if (event instanceof PraiseDownEvent) {
                    saved[0] = (PraiseDownEvent) event;
                }
            }
        };
        RequestQueue.getInstance().register(listener);
        try {
            // counts not known with the item (equal): the server's are fetched, 10 up and 0 down
            presenter.initStat(item("n001", "0", "0", "0"), ONewsScenario.getHomeScenario());
            waitFor("server counts shown", () -> "10".equals(header.score));

            presenter.clickPraise();
            assertEquals("11", header.score);
            assertTrue(header.praised);
            waitFor("up vote reached the server", () -> "11".equals(serverUp("n001")));

            // down takes the up vote back off and counts one down
            presenter.clickDown();
            assertEquals("9", header.score);
            assertFalse(header.praised);
            assertTrue(header.downed);

            presenter.submitVote();
            assertNotNull(saved[0]);
            assertEquals("10", saved[0].getUpCount());
            assertEquals("1", saved[0].getDownCount());
            assertEquals("-1", saved[0].getState());
        } finally {
            RequestQueue.getInstance().unregister(listener);
        }
    }

    @Test
    public void scoresCountFromTheVoteTheReaderHad() throws Exception {
        // the reader voted up before: 5 up (the reader's among them) and 2 down
        presenter.initStat(item("n002", "5", "2", "1"), ONewsScenario.getHomeScenario());
        assertEquals("3", header.score);
        assertTrue(header.praised);

        // a second up vote only tells so
        presenter.clickPraise();
        assertEquals("3", header.score);
        assertEquals("You already voted this up", ShadowToast.getTextOfLatestToast());

        presenter.clickDown();
        assertEquals("1", header.score);
        presenter.clickPraise();
        assertEquals("3", header.score);
        assertFalse(header.downed);
    }

    @Test
    public void commentHeaderVoteIsKeptAndReadBack() throws Exception {
        CommentHeaderPresenter headerPresenter = new CommentHeaderPresenter();
        headerPresenter.view = header;
        headerPresenter.initCommentStat(item("n003", "0", "0", "0"));
        headerPresenter.updateState(true);
        assertEquals("STATDOWN", new StatStorage().getStat("n003"));

        CommentHeaderPresenter again = new CommentHeaderPresenter();
        again.view = header;
        header.downed = false;
        again.initCommentStat(item("n003", "0", "0", "0"));
        waitFor("stored vote read back", () -> header.downed);
    }
}
