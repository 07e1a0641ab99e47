/*
 * Carries only a source value for a lock activity event; reset zeroes it, and the setter returns
 * this for chaining.
 */
package com.cmcm.onews.report;

public class LockActiveReport extends NewsReport {
    public LockActiveReport() {
        super("newsrepublicus_lockactive");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_lockactive";
    }

    @Override
    public void reset() {
        setSource(0);
    }

    public LockActiveReport setSource(int source) {
        set("source", source);
        return this;
    }
}
