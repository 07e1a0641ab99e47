package com.cmcm.onews.util;

import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.report.RequestReport;

/**
 * Sends the statistics gathered in memory: the read records and the image request counts. The
 * app flushes at start and when a news page is paused, since the process may end after that.
 */
public enum StatsManager {
    INSTANCE;

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        ReadRecordManager.getInstance().flush();
        RequestReport.flush();
    }
}
