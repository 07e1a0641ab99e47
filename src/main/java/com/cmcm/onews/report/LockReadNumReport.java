/*
 * Holds view and read counts plus a source for a lock read event, with chaining setters.
 */
package com.cmcm.onews.report;

public class LockReadNumReport extends NewsReport {
    public LockReadNumReport() {
        super("newsrepublicus_lockreadnum");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_lockreadnum";
    }

    /**
     * Only viewnum and readnum are zeroed here; source keeps whatever value it had, so callers
     * must set it each time they need it.
     */
    @Override
    public void reset() {
        setViewNum(0);
        setReadNum(0);
    }

    public LockReadNumReport setSource(int source) {
        set("source", source);
        return this;
    }

    public LockReadNumReport setViewNum(int viewNum) {
        set("viewnum", viewNum);
        return this;
    }

    public LockReadNumReport setReadNum(int readNum) {
        set("readnum", readNum);
        return this;
    }
}
