/*
 * Exercises article voting against a LocalServer. setUp wires a NewsTextSizeView header to a
 * PraisePresenter, and the helpers click and read the vote buttons and score of the header.
 * waitFor polls while idling the main looper, so server replies and stored reads can land. The
 * shown score is up votes minus down votes, and switching sides moves both counts.
 * CommentHeaderPresenter keeps its state in StatStorage as STATDOWN or STATNULL per content id,
 * and reads it back asynchronously.
 */
package com.cmcm.onews.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.NewsEventListener;
import com.cmcm.onews.event.PraiseDownEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.PraiseStat;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.storage.stat.StatStorage;
import com.cmcm.onews.ui.NewsTextSizeView;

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

    private LocalServer server;
    private NewsTextSizeView header;
    private PraisePresenter presenter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsSdk.INSTAMCE.setContext(app);
        (AppContext.getInstance() == null ? new AppContext() : AppContext.getInstance()).setContext(app);
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        // the article header of the detail page, its buttons wired to the presenter
        header = new NewsTextSizeView(app);
        // Presenter and header refer to each other: the presenter updates the header, and
        // setListener sends the clicks of the header to the presenter.
        presenter = new PraisePresenter(header);
        header.setListener(presenter);
    }

    /**
     * The score shown in the header as text, such as "10".
     */
    private String score() {
        return ((TextView) header.findViewById(R.id.dU)).getText().toString();
    }

    private boolean praised() {
        return header.findViewById(R.id.T).isSelected();
    }

    private boolean downed() {
        return header.findViewById(R.id.A).isSelected();
    }

    private void praise() {
        header.findViewById(R.id.T).performClick();
    }

    private void down() {
        header.findViewById(R.id.A).performClick();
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

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each round so callbacks
     * posted from background work run; after the deadline the assertion fails with the given
     * message.
     */
    private static void waitFor(String what, Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets a check throw, so lambdas can call server or storage reads directly.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * The up count the server holds for the id, taken from its first PraiseStat, or null while the
     * server returns no stats.
     */
    private static String serverUp(String id) {
        List<PraiseStat> stats = NewsServer.votes(id);
        return stats == null ? null : stats.get(0).getUpCount();
    }

    @Test
    public void aVoteChangesTheCounts() throws Exception {
        // Keeps the last PraiseDownEvent from the bus; the listener is unregistered in finally so
        // it does not outlive the test.
        final PraiseDownEvent[] saved = new PraiseDownEvent[1];
        NewsEventListener listener = new NewsEventListener() {
            @Override
            public void onEvent(NewsEvent event) {
                if (event instanceof PraiseDownEvent) {
                    saved[0] = (PraiseDownEvent) event;
                }
            }
        };
        NewsEventBus.getInstance().register(listener);
        try {
            // counts not known with the item (equal): the server's are fetched, 10 up and 0 down
            presenter.initStat(item("n001", "0", "0", "0"), ONewsScenario.getHomeScenario());
            waitFor("server counts shown", () -> "10".equals(score()));

            // Trace: 10 up and 0 down show 10; an up vote makes 11 up, shown as 11.
            praise();
            assertEquals("11", score());
            assertTrue(praised());
            waitFor("up vote reached the server", () -> "11".equals(serverUp("n001")));

            // down takes the up vote back off and counts one down
            down();
            // Trace: 10 up and 1 down, so 10 minus 1 shows 9.
            assertEquals("9", score());
            assertFalse(praised());
            assertTrue(downed());

            // submitVote posts the final state as a PraiseDownEvent: 10 up, 1 down and state -1
            // for a down vote.
            presenter.submitVote();
            assertNotNull(saved[0]);
            assertEquals("10", saved[0].getUpCount());
            assertEquals("1", saved[0].getDownCount());
            assertEquals("-1", saved[0].getState());
        } finally {
            NewsEventBus.getInstance().unregister(listener);
        }
    }

    @Test
    public void scoresCountFromTheVoteTheReaderHad() throws Exception {
        // the reader voted up before: 5 up (the reader's among them) and 2 down
        presenter.initStat(item("n002", "5", "2", "1"), ONewsScenario.getHomeScenario());
        // Trace: 5 up minus 2 down shows 3, and the stored vote "1" selects the up button.
        assertEquals("3", score());
        assertTrue(praised());

        // a second up vote only tells so
        praise();
        assertEquals("3", score());
        assertEquals("You already voted this up", ShadowToast.getTextOfLatestToast());

        // Trace: switching to down leaves 4 up and 3 down, shown as 1; switching back to up
        // restores 5 and 2, shown as 3, and clears the down button.
        down();
        assertEquals("1", score());
        praise();
        assertEquals("3", score());
        assertFalse(downed());
    }

    @Test
    public void commentHeaderVoteIsKeptAndReadBack() throws Exception {
        CommentHeaderPresenter headerPresenter = new CommentHeaderPresenter();
        headerPresenter.view = header;
        // updateState(true) stores STATDOWN for the id in StatStorage.
        headerPresenter.initCommentStat(item("n003", "0", "0", "0"));
        headerPresenter.updateState(true);
        assertEquals("STATDOWN", new StatStorage().getStat("n003"));

        CommentHeaderPresenter again = new CommentHeaderPresenter();
        again.view = header;
        // The header is reset to no selection first, so only the stored vote read by the second
        // presenter can select the down button.
        header.setPraiseState(false, false);
        again.initCommentStat(item("n003", "0", "0", "0"));
        waitFor("stored vote read back", () -> downed());
    }

    @Test
    public void aSecondDownInTheCommentHeaderTakesItBack() throws Exception {
        CommentHeaderPresenter headerPresenter = new CommentHeaderPresenter();
        headerPresenter.view = header;
        // Both buttons start selected, so the wait ends only once the stored state, none yet, has
        // been read and applied.
        header.setPraiseState(true, true);
        headerPresenter.initCommentStat(item("n004", "0", "0", "0"));
        // no vote stored yet: the header shows none once it has been read
        waitFor("stored vote read", () -> !downed());

        // Clicks on the down button toggle: the first stores STATDOWN and selects it, the second
        // stores STATNULL and clears it.
        headerPresenter.onClick(header.findViewById(R.id.A));
        assertTrue(downed());
        assertEquals("STATDOWN", new StatStorage().getStat("n004"));
        headerPresenter.onClick(header.findViewById(R.id.A));
        assertFalse(downed());
        assertEquals("STATNULL", new StatStorage().getStat("n004"));
    }
}
