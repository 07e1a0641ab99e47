package com.cmcm.onews.report;

/**
 * Cards of the list that report themselves when bound, with an action code.
 */
public class ReportBuilder extends NewsReport {
    public ReportBuilder() {
        super("newsrepublicus_card");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "card";
    }

    @Override
    public void reset() {
        setAction(0);
    }

    public ReportBuilder setAction(int action) {
        set("action", action);
        return this;
    }
}
