// Stands in for com.cm.kinfoc.InfocReport of the outside report client: the report row that the
// app's report classes extend (see InfocData).
package com.cm.kinfoc;

public class InfocReport extends InfocData {

    public InfocReport(String tableName) {
        super(tableName);
    }
}
