/*
 * Robolectric tests that run FoodActivity against the local news server that FeedTestEnv starts,
 * and follow the home screen's jobs through the lists it shows. Each test opens its activity with
 * env.open, so that tearDown can destroy it, and then waits with waitFor, which idles the main
 * looper until a condition holds or 15 seconds pass. The conditions mostly read shownNews, the
 * news items of a page's adapter with tail rows and cards that carry no news left out. The tests
 * cover the first page, a refresh after a publish, load more, the stored list with the server
 * gone, "not interested" with its report, the Local tab's city choice, and the weather card and
 * the page it opens.
 */
package com.cmcm.onews.ui;

import static com.cmcm.onews.ui.FeedTestEnv.page;
import static com.cmcm.onews.ui.FeedTestEnv.shownNews;
import static com.cmcm.onews.ui.FeedTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.fragment.NewsLocalListFragment;
import com.cmcm.onews.fragment.NewsSearchCityFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.location.CityListManager;
import com.cmcm.weather.netinfo.TemperatureConverter;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.source.WeatherSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;

import localserver.ReportApi;
import news.aggregator.food.R;

/**
 * The home screen's jobs against the local news server: the Home feed's first load, pull to
 * refresh and load more, its stored list on the next start, "not interested" on a card, the Local
 * tab, and the feed's weather card.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodActivityFeedTest {

    /**
     * A new environment per test instance; it holds the server, the opened activities and the
     * service that setUp created.
     */
    private final FeedTestEnv env = new FeedTestEnv();

    @Before
    public void setUp() throws Exception {
        // Creates the service the app's start asked for, clears the local city, starts the server
        // on a free port and points the request host setting at it, in that order.
        env.setUp();
    }

    @After
    public void tearDown() {
        // Destroys every opened activity not already destroyed, then the service, and stops the
        // server only when a test has not already set it to null.
        env.tearDown();
    }

    @Test
    public void homeFeedLoadsRefreshesAndLoadsMore() throws Exception {
        final FoodActivity activity = env.open(FoodActivity.class, null).get();
        // The wait allows ten or more items, while the assert after it requires exactly ten, the
        // size of the first page.
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(activity.currentFragment).size() >= 10;
            }
        });
        assertTrue(activity.currentFragment instanceof NewsLocalListFragment);
        assertEquals(10, shownNews(activity.currentFragment).size());

        // a story published after the first load comes in when the selected Home tab is tapped
        FeedTestEnv.publish(env.server, "{\"contentid\":\"fresh1\",\"title\":\"Fresh bread at dawn\",\"summary\":\"Bakers\","
                + "\"display\":\"0x02\",\"ctype\":\"0x01\",\"channel\":\"food\"}");
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(0).performClick();
        // Eleven items once the published story arrives; the story may be in the first or the
        // second place, so both are accepted.
        waitFor("the refreshed story", new Callable<Boolean>() {
            public Boolean call() {
                List<NewsItem> news = shownNews(activity.currentFragment);
                return news.size() == 11 && ("fresh1".equals(news.get(0).getContentId())
                        || "fresh1".equals(news.get(1).getContentId()));
            }
        });

        // scrolling to the end loads the next ten
        final int shown = shownNews(activity.currentFragment).size();
        final RecyclerView list = (RecyclerView) activity.currentFragment.getView().findViewById(R.id.recycler_view);
        // Scrolls to the adapter's last row, past the news, which is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // At least ten more than before: from 11 shown, at least 21.
        waitFor("the next page", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(activity.currentFragment).size() >= shown + 10;
            }
        });
    }

    @Test
    public void homeFeedShowsStoredListOnNextStart() throws Exception {
        // The controller is kept so that this first activity can be destroyed by hand; tearDown
        // then skips it, as it is already destroyed.
        ActivityController<FoodActivity> first = env.open(FoodActivity.class, null);
        final FoodActivity firstActivity = first.get();
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(firstActivity.currentFragment).size() >= 10;
            }
        });
        final List<NewsItem> loaded = shownNews(firstActivity.currentFragment);
        first.pause().stop().destroy();

        // without the server the next start shows what was stored
        env.server.stop();
        // Null, so tearDown does not stop the server a second time; with no server up, the second
        // activity can only show what was stored.
        env.server = null;
        final FoodActivity second = env.open(FoodActivity.class, null).get();
        waitFor("the stored list", new Callable<Boolean>() {
            public Boolean call() {
                // At least as many items as the first run showed, and the same first content id.
                return shownNews(second.currentFragment).size() >= loaded.size();
            }
        });
        assertEquals(loaded.get(0).getContentId(), shownNews(second.currentFragment).get(0).getContentId());
    }

    @Test
    public void notInterestedOnAHomeCardRemovesItAndReportsTheReasons() throws Exception {
        final FoodActivity activity = env.open(FoodActivity.class, null).get();
        // A one-element array, so the anonymous Callable can store the row it finds.
        final View[] row = new View[1];
        waitFor("a card with a ✕", new Callable<Boolean>() {
            public Boolean call() {
                // The current fragment or its view may not exist on the first polls; a null list
                // skips the loop and the poll answers false.
                RecyclerView list = activity.currentFragment == null || activity.currentFragment.getView() == null ? null
                        : (RecyclerView) activity.currentFragment.getView().findViewById(R.id.recycler_view);
                // Stops at the first child row that has a dislike view.
                for (int i = 0; list != null && row[0] == null && i < list.getChildCount(); i++) {
                    if (list.getChildAt(i).findViewById(R.id.onews_item_dislike) != null) {
                        row[0] = list.getChildAt(i);
                    }
                }
                return row[0] != null;
            }
        });
        RecyclerView list = (RecyclerView) activity.currentFragment.getView().findViewById(R.id.recycler_view);
        // Maps the found row back to its adapter card to learn which news item should disappear.
        final NewsItem news = ((NewsListAdapter) list.getAdapter()).getCard(list.getChildAdapterPosition(row[0])).getNews();
        row[0].findViewById(R.id.onews_item_dislike).performClick();
        // Lets the popup that the click opens be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((GridView) popup.getContentView().findViewById(R.id.au)).performItemClick(null, 1, 1);
        // After the grid entry at position 1 is picked, this view of the popup is clicked; the
        // wait below then needs both the report and the removal.
        popup.getContentView().findViewById(R.id.av).performClick();
        waitFor("the item gone and the feedback reported", new Callable<Boolean>() {
            public Boolean call() {
                boolean reported = false;
                for (ReportApi.Row r : ReportApi.rows(null)) {
                    // A report row counts only when its table name contains "feedback" and its
                    // docid equals the removed item's doc id.
                    reported |= r.table.contains("feedback") && news.getDocId().equals(r.fields.get("docid"));
                }
                return reported && !shownNews(activity.currentFragment).contains(news);
            }
        });
        assertFalse(popup.isShowing());
    }

    @Test
    public void localTabAsksForCityThenShowsItsNews() throws Exception {
        final FoodActivity activity = env.open(FoodActivity.class, null).get();
        ((ViewGroup) activity.findViewById(R.id.ll_bottom_bar)).getChildAt(1).performClick();
        // A negative category matches a NewsSearchCityFragment of any scenario.
        waitFor("the city search", new Callable<Boolean>() {
            public Boolean call() {
                return page(activity, NewsSearchCityFragment.class, -1) != null;
            }
        });

        // tapping a suggested city searches it; the first place found becomes the local city
        final android.view.View search = page(activity, NewsSearchCityFragment.class, -1).getView();
        ((ViewGroup) search.findViewById(R.id.search_city_tags)).getChildAt(0).performClick();
        final RecyclerView places = (RecyclerView) search.findViewById(R.id.search_city_result);
        waitFor("places found", new Callable<Boolean>() {
            public Boolean call() {
                // Waits for a bound holder at position 0, not just a count, because the click
                // below uses that holder's view.
                return places.getAdapter().getItemCount() > 0 && places.findViewHolderForAdapterPosition(0) != null;
            }
        });
        places.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first place found is stored as the local city code, here "Springfield".
        assertEquals("Springfield", ConfigManager.getInstance(activity).getLocalCityCodeChoose());

        // Exactly seven items, which must all be among the seven ids in SPRINGFIELD.
        waitFor("the city's news", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(page(activity, NewsLocalListFragment.class, ONewsScenario.CATEGORY_LOCAL)).size() == 7;
            }
        });
        for (NewsItem item : shownNews(page(activity, NewsLocalListFragment.class, ONewsScenario.CATEGORY_LOCAL))) {
            assertTrue(item.getContentId(), SPRINGFIELD.contains(item.getContentId()));
        }
    }

    @Test
    public void weatherCardFillsInWhenTheWeatherComesAndOpensTheWeatherPage() throws Exception {
        // Location permissions are granted before the activity opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final FoodActivity activity = env.open(FoodActivity.class, null).get();
        waitFor("the first page", new Callable<Boolean>() {
            public Boolean call() {
                return shownNews(activity.currentFragment).size() >= 10
                        && activity.findViewById(R.id.item_container) != null;
            }
        });
        final View card = activity.findViewById(R.id.item_container);
        // The card takes no height until weather data arrives.
        assertEquals(0, card.getHeight());
        // The first result for the city code "Chicago" from the TWC source is stored as the saved
        // location.
        ILocationData chicago = (ILocationData) WeatherRequestManager.getInstance()
                .getWeatherByCityCode("Chicago", WeatherSource.TWC, null).get(0);
        CityListManager.getInstance().saveLocation(chicago, true);

        // the weather alarm reaches the service while the home screen is open
        ServiceController<PermanentService> service = Robolectric.buildService(PermanentService.class).create();
        // A second service, separate from the environment's and destroyed at the end, gets the
        // "com.update.weather" intent as its first start command.
        service.withIntent(new Intent("com.update.weather").setClass(activity, PermanentService.class)).startCommand(0, 1);
        waitFor("the weather on the card", new Callable<Boolean>() {
            public Boolean call() {
                return card.getHeight() > 0;
            }
        });
        // The card shows the current Celsius temperature converted to Fahrenheit as a whole
        // number: 20 °C is shown as "68".
        int degrees = TemperatureConverter.celsiusToFahrenheit(
                WeatherDataManager.getInstance().getWeatherData(chicago).getCurrentWeather().getTemperatureNow());
        assertEquals(degrees + "", ((TextView) card.findViewById(R.id.onews_weather_temprature)).getText().toString());

        // a tap on the card opens the weather page
        card.performClick();
        waitFor("the weather page", new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent in the queue, so later polls still see it.
                Intent opened = shadowOf(activity).peekNextStartedActivity();
                return opened != null && WeatherDetailActivity.class.getName().equals(opened.getComponent().getClassName());
            }
        });
        service.destroy();
    }

    /**
     * Every fourth id from n002 to n026, the local items the Local tab must show for this city.
     */
    private static final List<String> SPRINGFIELD = java.util.Arrays.asList(
            "n002", "n006", "n010", "n014", "n018", "n022", "n026");
}
