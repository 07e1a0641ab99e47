/*
 * Checks that resuming a paused SuperVideoPlayer replaces its progress timer and cancels the old
 * one. The progressTimer field is read by reflection after the first resume and again after a
 * pause and resume. The first timer is then proven cancelled because a cancelled java.util.Timer
 * rejects new tasks.
 */
package com.cmcm.onews.ui.video.cm;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class SuperVideoPlayerTest {

    /**
     * getDeclaredField and setAccessible reach the field even though it is not visible from the
     * test; the name must match the player's field.
     */
    private static Timer progressTimer(SuperVideoPlayer player) throws Exception {
        Field field = SuperVideoPlayer.class.getDeclaredField("progressTimer");
        field.setAccessible(true);
        return (Timer) field.get(player);
    }

    /** Play, pause and play again: the timer of the first play stops ticking. */
    @Test
    public void aResumeLeavesOneProgressTimer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperVideoPlayer player = new SuperVideoPlayer(activity);
        player.resumeVideo();
        Timer first = progressTimer(player);
        player.pauseVideo(true);
        player.resumeVideo();

        assertNotSame(first, progressTimer(player));
        try {
            // A live Timer would take this task, but a cancelled one throws IllegalStateException,
            // which is the passing case.
            first.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the first timer still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled timer takes no more tasks
        } finally {
            // Stops the current timer and cancels the first one again, so no timer thread outlives
            // the test.
            player.stopProgressTimer();
            first.cancel();
        }
    }
}
