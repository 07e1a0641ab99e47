package com.cmcm.onews.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.config.NetworkStateTracker;
import com.cmcm.onews.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The local news server, its feed, and the album, video and live-blog pages opened from it. */
class MediaFixture extends DetailFixture {

    MediaFixture() throws Exception {
        // the loader's context is this test's application, as MainEntry sets it (the debug
        // settings read the request host through it)
        AppContext.getInstance().setContext(app);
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
