package com.cmcm.onews.ui;

import static com.cmcm.onews.ui.FeedTestEnv.page;
import static com.cmcm.onews.ui.FeedTestEnv.shownNews;
import static com.cmcm.onews.ui.FeedTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.cmcm.onews.fragment.NewsResultListFragment;
import com.cmcm.onews.fragment.NewsSubscribeFragment;
import com.cmcm.onews.fragment.SubscribeAdapter;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.card.ChannelItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import news.aggregator.food.R;

/**
 * A channel's list with follow and unfollow, the Followed tab listing what is followed, and
 * search results for a keyword, against the local news server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAndSearchTest {

    private final FeedTestEnv env = new FeedTestEnv();

    @Before
    public void setUp() throws Exception {
        env.setUp();
    }

    @After
    public void tearDown() {
        env.tearDown();
    }

    private static int followedShown(final ActivityController<FoodActivity> home) {
        NewsSubscribeFragment followed = page(home.get(), NewsSubscribeFragment.class, -1);
        ViewAnimator pages = (ViewAnimator) followed.getView().findViewById(R.id.animator);
        RecyclerView list = (RecyclerView) followed.getView().findViewById(R.id.news_recycle);
        // page 2 lists the channels, page 3 says that none is followed
        return pages.getDisplayedChild() == 2 ? list.getAdapter().getItemCount()
                : pages.getDisplayedChild() == 3 ? 0 : -1;
    }

    private static void waitForFollowed(final ActivityController<FoodActivity> home, final int count) throws Exception {
        // the Followed tab reads the followed channels again whenever it comes back
        home.pause().resume();
        waitFor(count + " followed", new Callable<Boolean>() {
            public Boolean call() {
                return followedShown(home) == count;
            }
        });
    }

    @Test
    public void followAndUnfollowChannelShowsInFollowedTab() throws Exception {
        final ActivityController<FoodActivity> home = env.open(FoodActivity.class, null);
        ((ViewGroup) home.get().findViewById(R.id.ll_bottom_bar)).getChildAt(2).performClick();
        waitForFollowed(home, 0);

        ONewsChannel recipes = new ONewsChannel("recipes", "Recipes", ONewsScenario.CATEGORY_FOLLOWED, "Recipes", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSubscribeListActivty.class)
                .putExtra(":subscribe_channel", recipes);
        final NewsSubscribeListActivty channel = env.open(NewsSubscribeListActivty.class, intent).get();
        waitFor("the channel's stories", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(channel.getSupportFragmentManager().findFragmentById(R.id.news_fragment)).size() == 8;
            }
        });

        channel.findViewById(R.id.sub_checker).performClick();
        assertTrue(ONewsChannel.isSubscribed("recipes"));
        waitForFollowed(home, 1);
        SubscribeAdapter adapter = (SubscribeAdapter) ((RecyclerView) page(home.get(), NewsSubscribeFragment.class, -1)
                .getView().findViewById(R.id.news_recycle)).getAdapter();
        assertEquals("Recipes", adapter.getChannel(0).getName());

        channel.findViewById(R.id.sub_checker).performClick();
        waitForFollowed(home, 0);
    }

    /** A search screen for the keyword, in place of the one shown before. */
    private static NewsResultListFragment search(FragmentActivity host, String keyword) {
        ONewsScenario scenario = ONewsScenario.of(ONewsScenario.TYPE_SEARCH, ONewsScenario.CATEGORY_HOT,
                ONewsScenario.CHANNEL_NORMAL);
        NewsResultListFragment results = NewsResultListFragment.newInstance(scenario, keyword);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, results).commitNow();
        return results;
    }

    private static int shownPage(NewsResultListFragment results) {
        return ((ViewAnimator) results.getView().findViewById(R.id.news)).getDisplayedChild();
    }

    @Test
    public void searchShowsMatchingStoriesAndChannelsOrNothingFound() throws Exception {
        FragmentActivity host = env.open(FragmentActivity.class, null).get();
        final NewsResultListFragment bread = search(host, "bread");
        waitFor("the results", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(bread).size() == 2 && shownPage(bread) == 2;
            }
        });
        List<String> ids = new ArrayList<String>();
        for (NewsItem item : shownNews(bread)) {
            ids.add(item.getContentId());
        }
        assertEquals("[n029, n010]", ids.toString());

        // a channel whose name holds the keyword comes before the stories
        final NewsResultListFragment health = search(host, "health");
        waitFor("the channel and its story", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(health).size() == 1 && shownPage(health) == 2;
            }
        });
        NewsListAdapter adapter = (NewsListAdapter) ((RecyclerView) health.getView().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("health", ((ChannelItem) adapter.getCard(0)).getChannel().getChannelId());

        // a keyword no story holds shows the nothing-found page
        final NewsResultListFragment none = search(host, "zzzz");
        waitFor("nothing found", new Callable<Boolean>() {
            public Boolean call() {
                return shownPage(none) == 3;
            }
        });
    }
}
