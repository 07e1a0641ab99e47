package com.cmcm.onews.report;

/**
 * Actions on a detail page header: the article and the action code (5 left through the push-back
 * header). send() is the same as report().
 */
public class StatsBuilder extends NewsReport {
    public StatsBuilder() {
        super("newsrepublicus_stats");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "stats";
    }

    @Override
    public void reset() {
        setContentId("");
        setAction(0);
    }

    public StatsBuilder setContentId(String contentId) {
        set("contentid", contentId);
        return this;
    }

    public StatsBuilder setAction(int action) {
        set("action", action);
        return this;
    }

    public void send() {
        report();
    }
}
