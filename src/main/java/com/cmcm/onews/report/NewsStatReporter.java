/*
 * Records one page-load outcome per row through chained setters, in a row named
 * newsrepublicus_newsstat under the base table name plus "newsstat".
 */
package com.cmcm.onews.report;

/**
 * How loading a news page went: its position, 1 for success or 0, and the error type.
 */
public class NewsStatReporter extends NewsReport {
    public NewsStatReporter() {
        super("newsrepublicus_newsstat");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "newsstat";
    }

    @Override
    public void reset() {
        setPosition(0);
        // After a reset the row reads as a failure at position 0 with error type 0.
        setSuccess(0);
        setErrorType(0);
    }

    public NewsStatReporter setPosition(int position) {
        set("pos", position);
        return this;
    }

    public NewsStatReporter setSuccess(int success) {
        set("success", success);
        return this;
    }

    public NewsStatReporter setErrorType(int errorType) {
        set("errtype", errorType);
        return this;
    }
}
