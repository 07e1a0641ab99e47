/*
 * Robolectric tests for following a channel and for searching, driven from FoodActivity and the
 * screens it starts. FeedTestEnv sets up and tears down around each test and supplies page,
 * shownNews and waitFor. The tests use these to reach a fragment of the home activity, list the
 * news items a fragment shows, and poll for asynchronous results. The channel screen's checker
 * changes the follow state that ONewsChannel.isSubscribed reads. The Followed tab shows the change
 * only after the home activity is paused and resumed. Search results are judged by which child of
 * the result fragment's ViewAnimator is displayed and by the items and cards in its adapter.
 */
package com.cmcm.onews.ui;

import static com.cmcm.onews.ui.FeedTestEnv.page;
import static com.cmcm.onews.ui.FeedTestEnv.shownNews;
import static com.cmcm.onews.ui.FeedTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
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
 * the search that the feed's search box opens, against the local news server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAndSearchTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets its own environment.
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

    /**
     * This returns the number of listed channels when page 2 is shown and 0 when page 3 is shown.
     * Any other page gives -1, so a wait for 0 cannot pass while the tab is still on some other
     * page.
     */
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
        // The wait uses the exact count, so a stale list from before the pause and resume fails it
        // until the tab has reloaded.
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
        // The channel screen gets the recipes channel through the :subscribe_channel extra and
        // loads the channel's stories from the local server.
        final NewsSubscribeListActivty channel = env.open(NewsSubscribeListActivty.class, intent).get();
        waitFor("the channel's stories", new Callable<Boolean>() {
            public Boolean call() {
                // The local server gives eight stories for recipes.
                return shownNews(channel.getSupportFragmentManager().findFragmentById(R.id.news_fragment)).size() == 8;
            }
        });

        // The click subscribes at once, as the synchronous isSubscribed check shows. The home page
        // still needs the pause and resume in waitForFollowed before it shows the change.
        channel.findViewById(R.id.sub_checker).performClick();
        assertTrue(ONewsChannel.isSubscribed("recipes"));
        waitForFollowed(home, 1);
        SubscribeAdapter adapter = (SubscribeAdapter) ((RecyclerView) page(home.get(), NewsSubscribeFragment.class, -1)
                .getView().findViewById(R.id.news_recycle)).getAdapter();
        // The first and only followed channel must be the one named Recipes.
        assertEquals("Recipes", adapter.getChannel(0).getName());

        // A second click on the same checker unfollows the channel, and the tab must go back to
        // page 3.
        channel.findViewById(R.id.sub_checker).performClick();
        waitForFollowed(home, 0);
    }

    /** Types the keyword into the search screen and starts the search; the results it shows. */
    private static NewsResultListFragment search(NewsSearchActivity screen, String keyword) {
        // The search editor action starts the search. Idling the main looper lets the screen
        // attach the fragment for this keyword before it is read from news_fragment, so each call
        // returns that keyword's results, not an earlier search's.
        TextView box = (TextView) screen.findViewById(R.id.search_news_edit);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        return (NewsResultListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.news_fragment);
    }

    private static int shownPage(NewsResultListFragment results) {
        // The displayed child of the results' animator: the tests treat 2 as the result list and 3
        // as the nothing-found page.
        return ((ViewAnimator) results.getView().findViewById(R.id.news)).getDisplayedChild();
    }

    @Test
    public void searchBoxOfTheFeedShowsStoriesChannelsTheEndOrNothingFound() throws Exception {
        final FoodActivity home = env.open(FoodActivity.class, null).get();
        waitFor("the feed's search box", new Callable<Boolean>() {
            public Boolean call() {
                // The search box is in the first child of the feed's list. Waiting for at least 10
                // stories and a non-null box makes sure the feed has loaded before the box is
                // clicked.
                return shownNews(home.currentFragment).size() >= 10 && searchBox(home) != null;
            }
        });
        searchBox(home).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), opened.getComponent().getClassName());
        NewsSearchActivity screen = env.open(NewsSearchActivity.class, opened).get();

        final NewsResultListFragment bread = search(screen, "bread");
        waitFor("the results", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(bread).size() == 2 && shownPage(bread) == 2;
            }
        });
        List<String> ids = new ArrayList<String>();
        for (NewsItem item : shownNews(bread)) {
            ids.add(item.getContentId());
        }
        // Both the set and the order of the results are checked: n029 must come before n010.
        assertEquals("[n029, n010]", ids.toString());
        // the footer asks for more: nothing more is the end of the results
        final RecyclerView list = (RecyclerView) bread.getView().findViewById(R.id.recycler_view);
        waitFor("the end", new Callable<Boolean>() {
            public Boolean call() {
                // The last adapter position is the footer. Its text must become the no-more-news
                // string once the request for more brings nothing back.
                RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
                return footer != null && screenText(footer.itemView, R.id.onews_item_loadmore_text).equals(
                        list.getContext().getString(R.string.onews__no_more_news));
            }
        });
        // The bottom toast must show the end-of-results text as well.
        assertEquals(screen.getString(R.string.onews_sdk_load_more_end), screenText(bread.getView(), R.id.news_bottom_toast_text));

        // a channel whose name holds the keyword comes before the stories, or alone
        final NewsResultListFragment health = search(screen, "health");
        waitFor("the channel and its story", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(health).size() == 1 && shownPage(health) == 2;
            }
        });
        NewsListAdapter adapter = (NewsListAdapter) ((RecyclerView) health.getView().findViewById(R.id.recycler_view)).getAdapter();
        // The card at position 0 must be the ChannelItem for health, ahead of the single story.
        assertEquals("health", ((ChannelItem) adapter.getCard(0)).getChannel().getChannelId());
        final NewsResultListFragment restaurant = search(screen, "restaurant");
        waitFor("the channel alone", new Callable<Boolean>() {
            public Boolean call() {
                return shownPage(restaurant) == 2;
            }
        });
        adapter = (NewsListAdapter) ((RecyclerView) restaurant.getView().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals("restaurants", ((ChannelItem) adapter.getCard(0)).getChannel().getChannelId());
        // restaurant matches only the restaurants channel, so the list page 2 shows that card and
        // no stories.
        assertEquals(0, shownNews(restaurant).size());

        // a keyword no story or channel holds shows the nothing-found page
        final NewsResultListFragment none = search(screen, "zzzz");
        waitFor("nothing found", new Callable<Boolean>() {
            public Boolean call() {
                // zzzz matches nothing, so the animator must show page 3.
                return shownPage(none) == 3;
            }
        });
    }

    private static View searchBox(FoodActivity home) {
        // getChildAt(0) is the first attached child and is null before the list has laid out. The
        // search test keeps polling until it is there.
        View top = ((RecyclerView) home.currentFragment.getView().findViewById(R.id.recycler_view)).getChildAt(0);
        return top == null ? null : top.findViewById(R.id.onews_item_search_box);
    }

    private static String screenText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
