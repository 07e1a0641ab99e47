/*
 * Defines an InfocData record with a fixed table name; reset only defers to the parent and adds no
 * fields.
 */
package com.cmcm.onews.report;

public class AdPosReport extends com.cm.kinfoc.InfocData {
    public AdPosReport() {
        super("newsrepublicus_adpos");
    }

    @Override
    public String getTableName() {
        return "newsrepublicus_adpos";
    }

    @Override
    public void reset() {
        super.reset();
    }
}
