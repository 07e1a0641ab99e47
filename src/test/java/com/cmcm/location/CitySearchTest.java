/*
 * Each test starts a local server on a free port, points the request host preference at it, sets
 * the SDK context and starts WeatherDataManager. The search helper turns CitySearcher's callback
 * into a return value by polling the main looper. CityListManager is one shared object, so the
 * city chosen in one step is the current city in the next.
 */
package com.cmcm.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.search.Callback;
import com.cmcm.onews.ui.CitySearchAdapter;
import com.cmcm.onews.ui.CitySelectedListener;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.location.CityListManager;
import com.obsarel.weather.request.model.ILocationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalServer;
import news.aggregator.food.R;

/**
 * Choosing the weather city: a search by name and one by the last located position, through the
 * weather channel's location search on the local server, the result list, and the chosen city in
 * CityListManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl gives the address actually used.
        server = LocalServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The key is spelled as the code reads it. commit writes the value at once, so it is
        // stored before any search runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        WeatherDataManager.getInstance().start();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port and thread.
        server.stop();
    }

    /** Runs the search and waits for its result on the main thread. */
    private static List search(CitySearcher searcher, String name) throws InterruptedException {
        // One-element arrays let the anonymous callback store its result, because it can only use
        // effectively final locals.
        final List[] result = new List[1];
        final boolean[] done = new boolean[1];
        Callback callback = new Callback() {
            @Override
            public void onResult(List cities) {
                result[0] = cities;
                done[0] = true;
            }
        };
        // A null name selects the search by the last stored position instead of the search by
        // name.
        if (name == null) {
            searcher.searchCityByLocation(callback);
        } else {
            searcher.searchCity(name, callback);
        }
        // Up to 250 rounds of 20 ms, about 5 seconds. Idling the main looper each round lets a
        // result posted to the main thread arrive.
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // done is set even when the callback gets a null list, and the "Atlantis" case depends on
        // that.
        assertTrue("no search result", done[0]);
        return result[0];
    }

    @Test
    public void aCityFoundByNameOrPositionBecomesTheCurrentCity() throws Exception {
        CitySearcher searcher = new CitySearcher(app);
        // The local server is expected to answer "spring" with two cities.
        List found = search(searcher, "spring");
        assertEquals(2, found.size());

        // the results as the search page lists them, the typed text highlighted
        CitySearchAdapter adapter = new CitySearchAdapter(app);
        adapter.setKeyword("spring");
        adapter.setCities(found);
        adapter.setOnCitySelectedListener(new CitySelectedListener() {
            @Override
            public void onCitySelected(ILocationData city) {
                CityListManager.getInstance().saveLocation(city, true);
            }
        });
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // An exact measure and layout make the RecyclerView create and bind its rows; without them
        // it would have no children to check.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1).findViewById(R.id.tv_city_name);
        // The city and country are joined by a comma with no space.
        assertEquals("Springfield,United States", second.getText().toString());
        // The first 6 characters are the length of "Spring", and exactly one colour span is
        // expected there.
        ForegroundColorSpan[] marks = ((Spanned) second.getText()).getSpans(0, 6, ForegroundColorSpan.class);
        assertEquals(1, marks.length);

        // The click reaches the listener set above, which saves the city with true.
        list.getChildAt(1).performClick();
        ILocationData current = CityListManager.getInstance().getCurrentLocation();
        assertEquals("Springfield", current.getCityName());
        assertEquals("Massachusetts", current.getStateName());
        assertEquals(42.1015, current.getLatitude(), 1e-9);
        // Saving with true is expected to record the choice as a manual selection.
        assertTrue(CityListManager.getInstance().hasManualSelectedCity());

        // by the position the last location update stored: the place it lies in
        ConfigManager.getInstance(app).setLatitudeFromLocateCity(48.87);
        ConfigManager.getInstance(app).setLongitudeFromLocateCity(2.33);
        List here = search(searcher, null);
        assertEquals(1, here.size());
        ILocationData paris = (ILocationData) here.get(0);
        assertEquals("Paris", paris.getCityName());
        assertEquals("FR", paris.getCountryCode());
        CityListManager.getInstance().saveLocation(paris, true);
        assertEquals("Paris", CityListManager.getInstance().getCurrentLocation().getCityName());
        // After two saves with true the list is expected to hold one city, so the second save
        // replaced the first rather than adding to it.
        assertEquals(1, CityListManager.getInstance().getCityList().size());

        // nothing by that name: no result
        assertEquals(null, search(searcher, "Atlantis"));
    }
}
