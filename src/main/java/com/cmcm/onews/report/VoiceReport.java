/*
 * Defines an InfocData record with a pubid string and an int action; reset empties the id and
 * zeroes the action, and the setters chain.
 */
package com.cmcm.onews.report;

public class VoiceReport extends com.cm.kinfoc.InfocData {
    private static String tableName =
            "newsrepublicus_voice";
    public VoiceReport() {
        super(tableName);
    }

    @Override
    public String getTableName() {
        return super.getTableName() + "voice";
    }

    @Override
    public void reset() {
        setPubId("");
        setAction(0);
    }

    public VoiceReport setPubId(String pubId) {
        set("pubid", pubId);
        return this;
    }

    public VoiceReport setAction(int action) {
        set("action", action);
        return this;
    }

}
