package com.cmcm.onews.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreenTimerTest {

    @Test
    public void countsOnlyTheTimeItRuns() {
        ScreenTimer timer = new ScreenTimer();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(0, timer.getDuration());

        timer.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        timer.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        timer.resume();
        timer.resume();
        ShadowSystemClock.advanceBy(Duration.ofMillis(5900));
        assertEquals(15, timer.getElapsed());

        timer.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(2, timer.getSeconds());

        timer.stop();
        timer.start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(1, timer.getDuration());
    }
}
