package com.cmcm.onews.report;

/**
 * A change of the reading mode (day/night and the like): which switch and its new value.
 */
public class ModeChangeReporter extends NewsReport {
    public ModeChangeReporter() {
        super("newsrepublicus_modechange");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "modechange";
    }

    @Override
    public void reset() {
        setType(0);
        setValue(0);
    }

    public ModeChangeReporter setType(int type) {
        set("type", type);
        return this;
    }

    public ModeChangeReporter setValue(int value) {
        set("value", value);
        return this;
    }
}
