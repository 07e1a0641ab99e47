package com.cmcm.onews.report;

/**
 * Page views of detail pages: the action ("pv"), the source and the item's report tag.
 */
public class PvStatsBuilder extends NewsReport {
    public PvStatsBuilder() {
        super("newsrepublicus_pv");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "pv";
    }

    @Override
    public void reset() {
        setAction("");
        setSource("");
        setData("");
    }

    public PvStatsBuilder setAction(String action) {
        set("action", action);
        return this;
    }

    public PvStatsBuilder setSource(String source) {
        set("source", source);
        return this;
    }

    public PvStatsBuilder setData(String data) {
        set("data", data);
        return this;
    }
}
