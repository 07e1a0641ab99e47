package com.cmcm.onews.report;

/**
 * A start of the app or of a news page, with where it came from (the ":from" source).
 */
public class LaunchReport extends NewsReport {
    public LaunchReport() {
        super("newsrepublicus_launch");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "launch";
    }

    @Override
    public void reset() {
        setSource(0);
    }

    public LaunchReport setSource(int source) {
        set("source", source);
        return this;
    }
}
