/*
 * Loads news pictures through AsyncImageView and ImageCacheManager from a local server. setUp
 * stores the server as the request host and initialises the image cache storage and manager as the
 * SDK's start would. tearDown stops the server and clears the default preferences. Listener
 * callbacks append strings to a shared event list. awaitEvents advances the main looper and sleeps
 * until enough events have arrived, then lets the looper run a further 300 ms for the drawable
 * updates. Each URL carries a nanoTime query, so no bitmap cached earlier can answer it.
 */
package com.cmcm.onews.bitmapcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.cmcm.onews.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * Pictures of the news come from the image host, which the debug request host points at the local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {
    private LocalServer server;
    private Application app;
    /**
     * Outcomes in arrival order; the tests compare the whole list through toString or by index.
     */
    private final List<String> events = new ArrayList<String>();

    /**
     * The failure line carries the HTTP status, or -1 when the error has no network response, as
     * happens when nothing answers at all.
     */
    private final NetworkImageView.RequestListener recorder = new NetworkImageView.RequestListener() {
        @Override
        public void onRequestDone(String url, Bitmap bitmap) {
            events.add("done " + url);
        }

        @Override
        public void onRequestFailed(String url, VolleyError error) {
            events.add("failed " + url + " " + (error.networkResponse == null ? -1 : error.networkResponse.statusCode));
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("ruquest_host_key", server.baseUrl()).commit();
        // what the SDK's start does for the image cache
        ImageCacheStorage.init(app, "onews");
        // The manager is initialised after the storage, in the same order the SDK's start uses.
        ImageCacheManager.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the preferences keeps this test's host key from reaching the next test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    /**
     * The fixed 64 × 48 layout is the size that the loaded bitmaps are checked against.
     */
    private AsyncImageView shown(Activity activity) {
        AsyncImageView view = new AsyncImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(64, 48));
        return view;
    }

    /**
     * Up to 500 rounds, each advancing the looper clock 20 ms and sleeping 10 ms. That is at least
     * five seconds of real time before giving up, and the trailing 300 ms runs even after the
     * count is reached.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void aNewsPictureLoadsFromTheImageHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AsyncImageView view = shown(activity);
        String url = "http://img.news.example/n001/0.jpg?t=" + System.nanoTime();
        // The listener passed here receives the result of this load.
        view.loadImage(url, recorder);
        awaitEvents(1);

        assertEquals("[done " + url + "]", events.toString());
        // isLoadedFromNetwork tells this load apart from one served by the memory cache.
        assertTrue(view.isLoadedFromNetwork());
        Drawable drawable = view.getDrawable();
        assertNotNull(drawable);
        // fading in: the bitmap is the top layer of the transition
        Bitmap bitmap = ((BitmapDrawable) ((android.graphics.drawable.TransitionDrawable) drawable).getDrawable(1)).getBitmap();
        // 64 × 48 matches the layout set in shown, so the bitmap was decoded or scaled to the
        // view's size.
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
        // colorOf gives the colour the server paints for that path; masking the pixel with
        // 0xffffff compares only the red, green and blue, dropping alpha.
        int expected = localserver.ImageApi.colorOf("/n001/0.jpg");
        assertEquals(expected, bitmap.getPixel(10, 10) & 0xffffff);
    }

    @Test
    public void cachedPicturesShowAtOnceAndMissingOnesShowTheErrorImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://img.news.example/ch/food.png?t=" + System.nanoTime();
        // This first load goes over the network and fills the memory cache for the same URL below.
        shown(activity).loadImage(url, recorder);
        awaitEvents(1);

        // the same picture again, in a view already laid out, comes from memory without the fade
        AsyncImageView again = shown(activity);
        // Idling first lets the new view be laid out, so it has a size when the load starts.
        shadowOf(Looper.getMainLooper()).idle();
        again.loadImage(url, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // No awaitEvents runs between the load and this check, so the second event came straight
        // from memory after a single idle.
        assertEquals(2, events.size());
        assertTrue(again.getDrawable() instanceof BitmapDrawable);

        // a host that does not answer: the listener hears the failure and the error image shows
        server.stop();
        AsyncImageView missing = shown(activity);
        // The error image is set before the load, so it is in place when the failure arrives.
        missing.setErrorImageResId(R.drawable.a);
        String gone = "http://img.news.example/n001/1.jpg?t=" + System.nanoTime();
        missing.loadImage(gone, recorder);
        awaitEvents(3);
        // The third event is the failure, and -1 shows the request got no HTTP response.
        assertEquals("failed " + gone + " -1", events.get(2));
        // getCreatedFromResId proves the shown drawable was made from the error resource.
        assertEquals(R.drawable.a, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bitmapsLoadedForOthersStayOutOfTheMemoryCache() throws Exception {
        final List<Bitmap> got = new ArrayList<Bitmap>();
        String url = "http://img.news.example/pub/logo.png?t=" + System.nanoTime();
        ImageCacheManager manager = ImageCacheManager.getInstance();
        manager.loadBitmap(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can call onResponse at once with a null bitmap before the
                // real answer, so only calls with a bitmap are counted.
                if (response.getBitmap() != null) {
                    got.add(response.getBitmap());
                    events.add("bitmap");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                events.add("error");
            }
        }, null);
        awaitEvents(1);
        assertEquals("[bitmap]", events.toString());
        // The width is 64 even without a view, so it comes from the picture the server sends.
        assertEquals(64, got.get(0).getWidth());
        // an image view asking for it afterwards goes to the network again
        assertTrue(!manager.getImageLoader().isCached(url, 0, 0));
    }
}
