package com.cmcm.onews.service;

import com.cm.kinfoc.InfocReport;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;

/**
 * A report row of the service tasks, sent through the SDK's reporter to its own table.
 */
class ServiceReport extends InfocReport {
    private final String table;

    ServiceReport(String table) {
        super((NewsSdk.INSTAMCE.isCnEdition() ? "newscn_" : "newsrepublicus_") + table);
        this.table = (NewsSdk.INSTAMCE.isCnEdition() ? "newscn_" : "newsrepublicus_") + table;
    }

    @Override
    public String getTableName() {
        return table;
    }

    ServiceReport scenario(ONewsScenario scenario) {
        set("scenario", scenario == null ? "" : scenario.getKey());
        return this;
    }

    /** Sends the row; false when the SDK has no reporter yet. */
    boolean send() {
        if (NewsSdk.INSTAMCE.getReporter() == null) {
            return false;
        }
        NewsSdk.INSTAMCE.getReporter().send(this);
        return true;
    }
}
