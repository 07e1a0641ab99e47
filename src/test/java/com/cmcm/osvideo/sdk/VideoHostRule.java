package com.cmcm.osvideo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcm.osvideo.sdk.example.VideoSdkExampleActivity;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.recyclelibrary.RefreshRecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * Starts the local server and the example host pointed at it, and takes both down after the test.
 */
public class VideoHostRule extends ExternalResource {

    public LocalServer server;
    public ActivityController<VideoSdkExampleActivity> controller;
    public VideoSdkExampleActivity activity;

    @Override
    protected void before() throws Throwable {
        server = LocalServer.start(0);
        // the host has run before, so behaviour reports do not wait out a first start
        RuntimeEnvironment.getApplication().getSharedPreferences("osvideo_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("report_started", true).commit();
    }

    /** Launches the host and waits for the recommended videos. */
    public VideoListView launch() throws Exception {
        Intent intent = new Intent().putExtra(VideoSdkExampleActivity.EXTRA_REQUEST_HOST, server.baseUrl());
        controller = Robolectric.buildActivity(VideoSdkExampleActivity.class, intent).setup();
        activity = controller.get();
        final VideoListView list = currentList();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        layout(list);
        return list;
    }

    /** POSTs the body to the server's path and returns its answer. */
    public String post(String path, String body) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        java.io.InputStream in = connection.getInputStream();
        java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
        String answer = scanner.hasNext() ? scanner.next() : "";
        in.close();
        return answer;
    }

    public VideoListView currentList() {
        return ((VideoListFragment) VideoSDKManager.getInstance().getCurrentFragment()).getVideoListView();
    }

    /** Measures and lays the activity out at 1080x1920 so that the list binds its rows. */
    public void layout(View view) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The row of the list at the adapter position, laid out. */
    public View row(VideoListView list, int position) {
        layout(list);
        RecyclerView recycler = ((RefreshRecyclerView) list.findViewById(R.id.ak)).getRecyclerView();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            Object tag = recycler.getChildAt(i).getTag(R.id.tag_position);
            if (tag instanceof Integer && (Integer) tag == position) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + position + " among " + recycler.getChildCount());
    }

    /**
     * Lets 100 ms of main-thread time pass in 10 ms steps, running at most 50 tasks a step: a task
     * that posts itself again at once (a pull-down frame scrolling back) cannot hold the clock.
     */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int step = 0; step < 10; step++) {
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
            Thread.sleep(20);
        }
    }

    @Override
    protected void after() {
        if (controller != null) {
            controller.pause().stop().destroy();
            idle();
        }
        server.stop();
    }
}
