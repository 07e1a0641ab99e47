package com.cmcm.onews.report;

/**
 * The settings tab was shown; the row has no fields of its own.
 */
public class SettingShowReport extends NewsReport {
    public SettingShowReport() {
        super("newsrepublicus_settingshow");
        init();
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "settingshow";
    }
}
