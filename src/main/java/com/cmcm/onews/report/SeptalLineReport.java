/*
 * Defines an InfocData record with one byte action field; getTableName appends "septalline" to the
 * parent's name, and reset stores action 0.
 */
package com.cmcm.onews.report;

public class SeptalLineReport extends com.cm.kinfoc.InfocData {
	public SeptalLineReport() {
        super("newsrepublicus_septalline");
	}

	@Override
	public String getTableName() {
        return super.getTableName() + "septalline";
	}

	@Override
	public void reset() {
        setAction((byte)0);
	}

	public SeptalLineReport setAction(byte action) {
        set("action", action);
        return this;
	}
}
