package com.cmcm.onews.ui;

/**
 * Throttle operation frequency:
 * -- operation should be quick for the intervalMillis.
 *
 * Usage example:
 *    new Throttle() {
 *       protected void execute() {
 *           // time consuming operation here
 *       }
 *    }.runIfDue(false);
 */
public class Throttle {

    private long lastRunTime = 0;
    private int intervalMillis = 15;

    public Throttle() {
    }

    // use a different interval replacing default
    public Throttle(int intervalMillis) {
        // Zero or negative values keep the 15 ms default.
        if (intervalMillis > 0){
            this.intervalMillis = intervalMillis;
        }
    }

    /**
     * Runs the operation when forced, or when the interval has passed since the last timed run.
     */
    public synchronized void runIfDue(boolean force) {
        // Forced runs skip the interval check and leave lastRunTime alone, so they never delay the
        // next timed run. Callers block while execute() runs under the lock.
        if (force){
            execute();
        }else if (System.currentTimeMillis() - lastRunTime >= intervalMillis) {
            lastRunTime = System.currentTimeMillis();
            execute();
        }
    }

    protected void execute() {
    }
}
