/*
 * Records the app's entry point as one int field, in a row named newsrepublicus_entry under the
 * base table name plus "entry".
 */
package com.cmcm.onews.report;

/**
 * How the app was entered, e.g. 4 from a notification.
 */
public class EntryReport extends NewsReport {
    public EntryReport() {
        super("newsrepublicus_entry");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "entry";
    }

    @Override
    public void reset() {
        setEntry(0);
    }

    public EntryReport setEntry(int entry) {
        set("entry", entry);
        return this;
    }
}
