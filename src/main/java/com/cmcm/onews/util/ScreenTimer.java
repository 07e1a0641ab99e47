package com.cmcm.onews.util;

import android.os.SystemClock;

/**
 * Time a screen (or a part of it) was in front, in whole seconds: only the running stretches
 * between resume/start and pause/stop count. A new timer is stopped at 0.
 */
public class ScreenTimer {
    private long total;
    private long runningSince = -1;

    /** Starts over from 0 and runs. */
    public synchronized void start() {
        total = 0;
        runningSince = SystemClock.elapsedRealtime();
    }

    /** Runs on from the time counted so far; does nothing while running. */
    public synchronized void resume() {
        if (runningSince < 0) {
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    /** Adds the running stretch and stops; does nothing while stopped. */
    public synchronized void pause() {
        if (runningSince >= 0) {
            total += SystemClock.elapsedRealtime() - runningSince;
            runningSince = -1;
        }
    }

    public void stop() {
        pause();
    }

    /** Back to 0; a running timer keeps running from now. */
    public synchronized void reset() {
        total = 0;
        if (runningSince >= 0) {
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    private synchronized long millis() {
        return total + (runningSince >= 0 ? SystemClock.elapsedRealtime() - runningSince : 0);
    }

    /** Whole seconds counted so far. */
    public int getSeconds() {
        return (int) (millis() / 1000);
    }

    public int getElapsed() {
        return getSeconds();
    }

    public int getDuration() {
        return getSeconds();
    }
}
