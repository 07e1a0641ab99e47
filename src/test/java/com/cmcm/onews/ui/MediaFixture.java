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
import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** The page that the last startActivity asked for, created and resumed. */
    <T extends Activity> T startedPage(Class<T> page) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("a page was started", intent);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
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
