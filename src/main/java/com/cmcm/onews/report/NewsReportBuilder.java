/*
 * Collects the fields of one feedback row through chained setters, each returning this so a caller
 * can fill several and then report. The row is named newsrepublicus_feedback and stored under the
 * base table name plus "feedback".
 */
package com.cmcm.onews.report;

/**
 * A "not interested" feedback on an article: its scenario, document, source and title, the
 * reasons chosen and not chosen (JSON arrays) and its content type.
 */
public class NewsReportBuilder extends NewsReport {
    public NewsReportBuilder() {
        super("newsrepublicus_feedback");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "feedback";
    }

    @Override
    public void reset() {
        // Every string field goes back to empty and the content type to 0.
        setScenario("");
        setDocId("");
        setSource("");
        setChosen("");
        setUnchosen("");
        setTitle("");
        setContentType(0);
    }

    public NewsReportBuilder setScenario(String scenario) {
        set("scenario", scenario);
        return this;
    }

    public NewsReportBuilder setDocId(String docId) {
        set("docid", docId);
        return this;
    }

    public NewsReportBuilder setSource(String source) {
        set("source", source);
        return this;
    }

    /**
     * Takes the chosen reasons already serialised as a JSON array string; no check is made here.
     */
    public NewsReportBuilder setChosen(String chosen) {
        set("chosen", chosen);
        return this;
    }

    public NewsReportBuilder setUnchosen(String unchosen) {
        set("unchosen", unchosen);
        return this;
    }

    public NewsReportBuilder setTitle(String title) {
        set("title", title);
        return this;
    }

    public NewsReportBuilder setContentType(int contentType) {
        set("contenttype", contentType);
        return this;
    }
}
