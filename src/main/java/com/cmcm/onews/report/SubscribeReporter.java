package com.cmcm.onews.report;

/**
 * Follow actions on a detail page's publisher header: type 3 for a publisher, 4 for a CMS account;
 * action 0 the icon was clicked, 1 followed, 2 unfollowed.
 */
public class SubscribeReporter extends NewsReport {
    public SubscribeReporter() {
        super("newsrepublicus_subscribe");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "subscribe";
    }

    @Override
    public void reset() {
        setType(0);
        setAction(0);
    }

    public SubscribeReporter setType(int type) {
        set("type", type);
        return this;
    }

    public SubscribeReporter setAction(int action) {
        set("action", action);
        return this;
    }

    public static void report(int type, int action) {
        new SubscribeReporter().setType(type).setAction(action).report();
    }
}
