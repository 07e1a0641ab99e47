package com.cmcm.onews.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.card.TailItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;
import news.aggregator.food.R;

/**
 * What the list tests share: the app's start pieces and the local server with the request host
 * pointed at it, a bounded wait that runs the main looper, and the stories a list shows.
 */
public class FeedTestEnv {

    public LocalServer server;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private ServiceController<PermanentService> service;

    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the service the app's start asked for (weather and location), created as the system would
        service = Robolectric.buildService(PermanentService.class, shadowOf(app).getNextStartedService()).create();
        // the app's settings outlive a test's application: no local city chosen yet
        ConfigManager.getInstance(app).setLocalCityCodeChoose("");
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
    }

    /** Starts the activity (with the intent, when one is given) and shows it. */
    public <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    public void tearDown() {
        // the screens leave the app's event queue and activity list before the next test
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        service.destroy();
        if (server != null) {
            server.stop();
        }
        ConfigManager.getInstance(RuntimeEnvironment.getApplication()).setLocalCityCodeChoose("");
    }

    /** Adds an item to the server as its newest (an entry of a live blog when it names a parent). */
    public static void publish(LocalServer server, String json) throws Exception {
        post(server, "/news/publish", json);
    }

    /** POSTs the JSON to the server's path, as a publisher would. */
    public static void post(LocalServer server, String path, String json) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        java.io.OutputStream out = connection.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(path + " failed: " + connection.getResponseCode());
        }
        connection.getInputStream().close();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** The news items a page's list shows, in order. */
    public static List<NewsItem> shownNews(Fragment page) {
        List<NewsItem> news = new ArrayList<NewsItem>();
        if (page == null || page.getView() == null) {
            return news;
        }
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        NewsListAdapter adapter = list == null ? null : (NewsListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            CardData card = adapter.getCard(i);
            if (card instanceof NewsCard && !(card instanceof TailItem) && card.getNews() != null) {
                news.add(card.getNews());
            }
        }
        return news;
    }

    /** The page of the class that the pager holds now; for a list, the one of that category. */
    public static <T extends Fragment> T page(FoodActivity activity, Class<T> type, int category) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            ONewsScenario scenario = fragment.getArguments() == null ? null
                    : (ONewsScenario) fragment.getArguments().getParcelable(":scenario");
            if (type.isInstance(fragment) && fragment.isAdded()
                    && (category < 0 || (scenario != null && scenario.getCategory() == category))) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
