/*
 * Minimal InfocReport that only passes a caller-given table name to its parent.
 */
package com.cmcm.onews.report;

import com.cm.kinfoc.InfocReport;

public class SimpleReport extends InfocReport {
    public SimpleReport(String tableName) {
        super(tableName);
    }
}
