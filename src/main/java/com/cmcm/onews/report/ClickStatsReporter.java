package com.cmcm.onews.report;

/**
 * Shows and clicks of items in related lists: the item, where it was and what kind it is.
 */
public class ClickStatsReporter extends NewsReport {
    /** Source of items shown in a detail page's related list. */
    public static final int SOURCE_RELATED = 2;
    static final int ACTION_SHOW = 1;
    static final int ACTION_CLICK = 2;

    public ClickStatsReporter() {
        super("newsrepublicus_clickstats");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "clickstats";
    }

    @Override
    public void reset() {
        setContentId("");
        setAction(0);
        setSource(0);
        setPosition(0);
        setType(0);
    }

    public ClickStatsReporter setContentId(String contentId) {
        set("contentid", contentId);
        return this;
    }

    public ClickStatsReporter setAction(int action) {
        set("action", action);
        return this;
    }

    public ClickStatsReporter setSource(int source) {
        set("source", source);
        return this;
    }

    public ClickStatsReporter setPosition(int position) {
        set("pos", position);
        return this;
    }

    public ClickStatsReporter setType(int type) {
        set("type", type);
        return this;
    }

    /** The item was shown in the list of the source. */
    public static void report(String contentId, int source) {
        new ClickStatsReporter().setContentId(contentId).setAction(ACTION_SHOW).setSource(source).report();
    }

    /** The related item was clicked; type 1 for a recommended item, 2 for others. */
    public static void reportClick(String contentId, int position, int type) {
        new ClickStatsReporter().setContentId(contentId).setAction(ACTION_CLICK).setSource(SOURCE_RELATED)
                .setPosition(position).setType(type).report();
    }
}
