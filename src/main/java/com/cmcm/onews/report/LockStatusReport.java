/*
 * Carries a single byte status; the constructor calls init() before any setter runs, and reset
 * stores status 0 as a byte.
 */
package com.cmcm.onews.report;

public class LockStatusReport extends NewsReport {
    public LockStatusReport() {
        super("newsrepublicus_lockstatus");
        init();
    }

    @Override
    public void reset() {
        setStatus((byte)0);
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_lockstatus";
    }

    public LockStatusReport setStatus(byte status) {
        set("status", status);
        return this;
    }

}
