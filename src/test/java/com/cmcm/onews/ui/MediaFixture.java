package com.cmcm.onews.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** The local news server, its feed, and the album, video and live-blog pages opened from it. */
class MediaFixture {
    final LocalServer server;
    final Application app = RuntimeEnvironment.getApplication();
    final ONewsScenario feed = ONewsScenario.getHomeScenario();

    MediaFixture() throws Exception {
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        NewsSdk.INSTAMCE.startInNormalMode(app);
        // what MainEntry does at start: the loader's context is this test's application (the
        // debug settings read the request host through it)
        AppContext context = AppContext.getInstance() == null ? new AppContext() : AppContext.getInstance();
        context.setContext(app);
    }

    void stop() {
        server.stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    /** The item as the home feed lists it. */
    NewsItem feedItem(String contentId) {
        NewsResponse response = NewsServer.list(feed, 50);
        for (NewsItem item : response.getNewsList()) {
            if (contentId.equals(item.getContentId())) {
                return item;
            }
        }
        throw new AssertionError("no feed item " + contentId);
    }

    /** A screen of the app, as a list screen whose item is tapped. */
    Activity screen() {
        return Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
    }

    /** The page that the last startActivity asked for, created and resumed. */
    <T extends Activity> T startedPage(Class<T> page) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("a page was started", intent);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Adds an item to the server as its newest (an entry of a live blog when it names a parent). */
    void publish(String json) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.baseUrl() + "/news/publish").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        java.io.OutputStream out = connection.getOutputStream();
        out.write(json.getBytes("UTF-8"));
        out.close();
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("publish failed: " + connection.getResponseCode());
        }
        connection.getInputStream().close();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The device joins a Wi-Fi network (Robolectric's device is on mobile data), as the system announces it. */
    void wifi() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        connectivity.setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the app to see the Wi-Fi", () -> NetworkStateTracker.getInstance(app).isWifiConnected());
    }

    /** Runs the main looper (its clock too: image answers come with a short delay) until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Every view of the type under the view, in drawing order. */
    static <T extends View> java.util.List<T> findAll(View view, Class<T> type, java.util.List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), type, found);
            }
        }
        return found;
    }
}
