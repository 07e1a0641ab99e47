/*
 * Holds an action and a source value for a lock event; reset zeroes both, and each setter returns
 * this so calls can be chained before report().
 */
package com.cmcm.onews.report;

public class LockActionReport extends NewsReport {
    public LockActionReport() {
        super("newsrepublicus_lockaction");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_lockaction";
    }

    @Override
    public void reset() {
        setAction(0);
        setSource(0);
    }

    public LockActionReport setAction(int action) {
        set("action", action);
        return this;
    }

    public LockActionReport setSource(int source) {
        set("source", source);
        return this;
    }
}
