package com.cmcm.onews.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.AppContextReset;
import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        deliverPendingPictures();
    }

    /**
     * The image loader is one for the process and hands its answers over in batches that it posts
     * on the main looper; a batch posted by an earlier test and dropped with that test's looper
     * would hold back every later answer. Such a batch is handed over now.
     */
    static void deliverPendingPictures() throws Exception {
        com.android.volley.toolbox.ImageLoader loader =
                com.cmcm.onews.bitmapcache.ImageCacheManager.getInstance().getImageLoader();
        java.lang.reflect.Field field = com.android.volley.toolbox.ImageLoader.class.getDeclaredField("mRunnable");
        field.setAccessible(true);
        Runnable pending = (Runnable) field.get(loader);
        if (pending != null) {
            try {
                pending.run();
            } catch (RuntimeException e) {
                // a listener of that earlier test failed: its batch is dropped instead
                field.set(loader, null);
            }
        }
    }

    void stop() throws InterruptedException {
        server.stop();
        AppContextReset.reset();
        // Picture answers still on their way are delivered now: the image loader (one for the
        // process) hands them over in batches posted on the main looper, and a batch left
        // pending when the test ends would hold back every later one.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(20);
        }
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
