/*
 * Checks the list fragments through the shared FeedTestEnv, which owns the local server and opens
 * activities. NewsBaseListFragment.newInstance picks the fragment class from the scenario and the
 * video flag, and getLoadRefreshString turns a refresh result into its text. A home list whose
 * first load gets no answer shows the empty child of its ViewAnimator until its refresh button
 * loads the list from a server started again.
 */
package com.cmcm.onews.fragment;

import static com.cmcm.onews.ui.FeedTestEnv.shownNews;
import static com.cmcm.onews.ui.FeedTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewAnimator;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.FoodActivity;
import com.cmcm.onews.ui.FeedTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import news.aggregator.food.R;

/**
 * The rules the lists rest on: which list a scenario gets, the texts a refresh ends with, and the
 * empty page when the server does not answer, with its refresh button.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * One env per test; setUp and tearDown hand the server's start and stop and the app's setup to
     * it.
     */
    private final FeedTestEnv env = new FeedTestEnv();

    @Before
    public void setUp() throws Exception {
        env.setUp();
    }

    @After
    public void tearDown() {
        env.tearDown();
    }

    @Test
    public void scenarioPicksListAndRefreshTexts() {
        // the followed channels' tab gets the channel list, every other scenario a news list
        NewsBaseListFragment followed = NewsBaseListFragment.newInstance(ONewsScenario.getFollowedScenario(), false);
        NewsBaseListFragment channel = NewsBaseListFragment.newInstance(
                ONewsScenario.channelScenario("recipes", ONewsScenario.CATEGORY_FOLLOWED), false);
        NewsBaseListFragment video = NewsBaseListFragment.newInstance(ONewsScenario.getHomeScenario(), true);
        assertTrue(followed instanceof NewsSubscribeFragment);
        assertTrue(channel instanceof NewsLocalListFragment);
        assertTrue(((NewsLocalListFragment) video).mIsVideoTab);
        // The scenario passed in is the one kept in the fragment's arguments, compared by its text
        // form.
        assertEquals("0x00053a00:recipes",
                channel.getArguments().getParcelable(NewsBaseFragment.KEY_SCENARIO).toString());

        // Negative results are codes rather than counts: -1 gives the no-connection text and -100
        // the plain updated text, while 0 and positive numbers are counts of new stories.
        assertEquals("No network connection", followed.getLoadRefreshString(-1));
        assertEquals("No new stories", followed.getLoadRefreshString(0));
        assertEquals("Stories updated", followed.getLoadRefreshString(-100));
        assertEquals("3 new stories", followed.getLoadRefreshString(3));
    }

    @Test
    public void unansweredFirstLoadShowsEmptyPageAndRefreshLoads() throws Exception {
        // The port is kept so the server can be started again at the address the app was already
        // given.
        int port = new URL(env.server.baseUrl()).getPort();
        // Stopping the server before the activity opens makes the first load go unanswered.
        env.server.stop();
        final FoodActivity activity = env.open(FoodActivity.class, null).get();
        final NewsLocalListFragment home = FeedTestEnv.page(activity, NewsLocalListFragment.class,
                ONewsScenario.CATEGORY_HOT);
        waitFor("the empty page", new Callable<Boolean>() {
            public Boolean call() {
                // Child 1 of the news animator is the empty page; child 2, waited for below, is
                // the list.
                return ((ViewAnimator) home.getView().findViewById(R.id.news)).getDisplayedChild() == 1;
            }
        });
        assertEquals(activity.getString(R.string.onews__list_empty_r3),
                ((TextView) home.getView().findViewById(R.id.onews__list_empty_r2)).getText().toString());

        // the server answers again: the refresh button loads the list
        env.server = LocalServer.start(port);
        // The refresh button on the empty page starts a new load, which now reaches the restarted
        // server.
        home.getView().findViewById(R.id.news_button_refresh).performClick();
        waitFor("the list", new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends only once ten stories are shown and the animator has also switched
                // to the list.
                return shownNews(home).size() == 10
                        && ((ViewAnimator) home.getView().findViewById(R.id.news)).getDisplayedChild() == 2;
            }
        });
    }
}
