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

import com.cmcm.onews.AppContext;
import com.cmcm.onews.loader.NewsResponse;
import com.cmcm.onews.loader.NewsServer;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import localserver.LocalServer;

/** The local news server, the items of its feed, and the detail pages opened from it. */
class DetailFixture {
    final LocalServer server;
    final Application app = RuntimeEnvironment.getApplication();
    final ONewsScenario feed = ONewsScenario.getHomeScenario();

    DetailFixture() throws Exception {
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        NewsSdk.INSTAMCE.setContext(app);
        NewsSdk.INSTAMCE.startInNormalMode(app);
        // the app's context holder, as MainEntry makes it; with no context given it reads the
        // application of the running test
        if (AppContext.getInstance() == null) {
            new AppContext();
        }
    }

    void stop() {
        server.stop();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    /** An item as the feed lists it (without its body). */
    NewsItem feedItem(String contentId) {
        NewsResponse response = NewsServer.list(feed, 50);
        for (NewsItem item : response.getNewsList()) {
            if (contentId.equals(item.getContentId())) {
                return item;
            }
        }
        throw new AssertionError("no feed item " + contentId);
    }

    /** What a tap on the item starts, as the SDK starts it. */
    Intent tapIntent(NewsItem item) {
        NewsSdk.INSTAMCE.openNews(app, feed, item, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap started a page", intent);
        return intent;
    }

    /** The detail page a tap on the item opens. */
    ActivityController<NewsOnePageDetailActivity> openFromFeed(NewsItem item) {
        return Robolectric.buildActivity(NewsOnePageDetailActivity.class, tapIntent(item)).setup();
    }

    /** No network from now on. */
    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A connected mobile network from now on. */
    void online() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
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

    /** The first view of the type in the rows of the detail page's list, shown or not. */
    static <T extends View> T row(Activity activity, Class<T> type) {
        DetailListView list = find(activity, DetailListView.class);
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i >= list.getHeaderViewsCount() && i < adapter.getCount() - list.getFooterViewsCount()) {
                continue;
            }
            T found = find(adapter.getView(i, null, list), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of the type under the activity's window. */
    static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
