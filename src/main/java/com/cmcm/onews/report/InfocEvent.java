package com.cmcm.onews.report;

/**
 * Events of a news list: the category of the list, the event type and the action (2 opened).
 */
public class InfocEvent extends NewsReport {
    public InfocEvent() {
        super("newsrepublicus_event");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "event";
    }

    @Override
    public void reset() {
        setCategory((byte) 0);
        setType(0);
        setAction(0);
    }

    public InfocEvent setCategory(byte category) {
        set("category", category);
        return this;
    }

    public InfocEvent setType(int type) {
        set("type", type);
        return this;
    }

    public InfocEvent setAction(int action) {
        set("action", action);
        return this;
    }

    /** The category of the list's scenario; the same field as setCategory. */
    public InfocEvent setScenario(byte category) {
        return setCategory(category);
    }
}
