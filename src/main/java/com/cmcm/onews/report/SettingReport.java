/*
 * Records a settings change with byte type, action, update action and source, in a table chosen by
 * SDK edition when the class loads. The static byte values give callers named codes for type and
 * action, and reset zeroes all four fields.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.sdk.NewsSdk;

public class SettingReport extends NewsReport {
    public static byte typeOne = 1;
    public static byte typeTwo = 2;
    public static byte typeFive = 5;
    public static byte actionOne = 1;
    public static byte actionTwo = 2;

    private static String tableName =
            (NewsSdk.INSTAMCE.isCnEdition()) ? "newscn_setting"
                    : "newsrepublicus_setting";
    public SettingReport() {
        super(tableName);
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "setting";
    }

    @Override
    public void reset() {
        setSetType((byte) 0);
        setAction((byte) 0);
        setUpdateAction((byte) 0);
        setSource((byte) 0);
    }

    public SettingReport setSetType(byte settype) {
        set("settype", settype);
        return this;
    }

    /**
     * Alias for setSetType that writes the same settype field, so either name gives the same
     * result.
     */
    public SettingReport setType(byte settype) {
        return setSetType(settype);
    }

    public SettingReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public SettingReport setUpdateAction(byte updateaction) {
        set("updateaction", updateaction);
        return this;
    }

    public SettingReport setSource(byte source) {
        set("source", source);
        return this;
    }

}
