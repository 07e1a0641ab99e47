/*
 * Measures how long a page stays visible and reports it when the page hides. A subclass supplies
 * the tag, scenario and report key. onVisibleToUser stamps the start time, and onHideToUser turns
 * the elapsed time into dwell, list-show and stay-time reports and then clears the stamp, so the
 * two calls are meant to alternate.
 */
package com.cmcm.osvideo.sdk.report;

import android.os.Bundle;
import android.util.Log;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.util.Logger;

public abstract class PageReportHelper {

    /**
     * Millis taken at the last onVisibleToUser; 0 means not visible, so a hide without a prior
     * show reports nothing.
     */
    long startTime = 0;

    abstract public String getPageTag();

    abstract public String getScenario();

    abstract public String getReportKey();

    public long getStartTime() {
        return startTime;
    }

    public void onHideToUser(Bundle data) {
        if (startTime != 0) {
            String from = null;
            if (data != null) {
                from = data.getString("from");
            }
            Logger.debug(getPageTag(), "V3ReportPageHelper onHideToUser");
            // Whole seconds, rounded down: 2500 ms gives 2 and 800 ms gives 0, which still reaches
            // reportExposure but skips every report below.
            long dwell = (System.currentTimeMillis() - startTime) / 1000;
            reportExposure(dwell);
            if (dwell > 0) {
                // A hide caused by opening a detail or album detail view skips the list dwell
                // report, but the list-show and stay-time reports still go out.
                if (!"DETAIL".equals(from) && !"ALBUM_DETAIL".equals(from)) {
                    V3Report.reportDwell(getScenario(), getReportKey(), dwell);
                }
                V3Report.reportListShow(getScenario(), getReportKey());
                //add infoc report here
                String location = ScenarioIdMapper.toScenarioId(getScenario(), from);
                if (location != null) {
                    UserBehaviorManager.report(true, "videogb_page_staytime", "staytime", "" + dwell, "location", location);
                    Logger.debug("InfocTrace", "MODEL_PAGE_STAYTIME/staytime:" + dwell + ", locaion:" + location);
                }
            }
            startTime = 0;
        }
    }

    /**
     * Told the seconds the page was visible, each time it hides; for pages that send that time
     * with their own exposure report.
     */
    protected void reportExposure(long totalViewTime) {
    }

    public void onVisibleToUser(Bundle data) {
        if (SdkConfig.debug) {
            Log.d(getPageTag(), "V3ReportPageHelper onVisibleToUser");
        }
        startTime = System.currentTimeMillis();
    }


}
