package com.cmcm.onews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void postedWorkRunsInOrderAndRemovedWorkNever() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        Runnable dropped = new Runnable() {
            @Override
            public void run() {
                ran.add("dropped");
            }
        };
        BackgroundTask.postDelayed(dropped, 50);
        for (final String name : new String[]{"a", "b", "c"}) {
            BackgroundTask.post(new Runnable() {
                @Override
                public void run() {
                    ran.add(name);
                }
            });
        }
        BackgroundTask.remove(dropped);
        BackgroundTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        }, 100);
        // delayed work waits for the clock, which Robolectric moves only when asked
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "b", "c"), ran);
    }

    @Test
    public void taskWorksInTheBackgroundAndDeliversOnTheMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        final List<Object> seen = new ArrayList<Object>();
        final CountDownLatch worked = new CountDownLatch(1);
        new BackgroundTask<Integer, Void, String>() {
            @Override
            protected void onPreExecute() {
                seen.add(Thread.currentThread());
            }

            @Override
            protected String doInBackground(Integer... params) {
                seen.add(Thread.currentThread());
                worked.countDown();
                return "sum=" + (params[0] + params[1]);
            }

            @Override
            protected void onPostExecute(String result) {
                seen.add(Thread.currentThread());
                seen.add(result);
            }
        }.execute(2, 3);
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, seen.size());
        assertEquals(main, seen.get(0));
        assertNotSame(main, seen.get(1));
        assertEquals(main, seen.get(2));
        assertEquals("sum=5", seen.get(3));
    }
}
