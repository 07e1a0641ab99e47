/*
 * Records a search event with byte action, search type and source plus an int duration; reset
 * zeroes all four, and the setters return this for chaining.
 */
package com.cmcm.onews.report;

public class SearchReport extends NewsReport {
    public SearchReport() {
        super("newsrepublicus_search");
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "search";
    }

    @Override
    public void reset() {
        // The byte casts are required: an int argument does not narrow to byte in a method call,
        // so setAction(0) would not compile.
        setAction((byte)0);
        setSearchType((byte)0);
        setSource((byte)0);
        setDuration(0);
    }

    public SearchReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public SearchReport setSearchType(byte searchtype) {
        set("searchtype", searchtype);
        return this;
    }

	public SearchReport setSource(byte source) {
        set("source", source);
        return this;
    }

	public SearchReport setDuration(int duration) {
        set("duration", duration);
        return this;
    }
}
