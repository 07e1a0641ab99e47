/*
 * Maps a page scenario, together with the view the page was left for, to a numeric scenario id
 * string used in stay-time and play reports. It returns null when neither input matches.
 */
package com.cmcm.osvideo.sdk.report;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.util.Logger;

public class ScenarioIdMapper {

    public static String toScenarioId(String location, String from) {
        String scenarioId = null;

        // from is checked first and wins over location: a DETAIL origin gives "5" whatever the
        // scenario is.
        if ("DETAIL".equals(from)) {
            scenarioId = String.valueOf(5);
        } else if ("DETAIL_COMMENT".equals(from)) {
            scenarioId = String.valueOf(52);
        } else if (VideoListFragment.SCENARIO_RECOMMEND.equals(location)) {
            scenarioId = String.valueOf(1);
        } else if ("0x003c1414".equals(location)) {
            scenarioId = String.valueOf(2);
        } else if (VideoListFragment.SCENARIO_PUBLISHER.equals(location)) {
            scenarioId = String.valueOf(3);
        } else if ("0x00ff0301".equals(location)) {
            scenarioId = String.valueOf(4);
        } else if ("0x003d0401".equals(location)) {
            scenarioId = String.valueOf(6);
        } else if (VideoListFragment.SCENARIO_ALBUM_DETAIL.equals(location)) {
            scenarioId = String.valueOf(7);
        } else if ("0x00fd0d0d".equals(location)) {
            scenarioId = String.valueOf(12);
        } else if ("0xffff0404".equals(location)) {
            scenarioId = String.valueOf(13);
        } else if ("0x00001515".equals(location)) {
            scenarioId = String.valueOf(21);
        } else if ("0x001c1919".equals(location)) {
            scenarioId = String.valueOf(51);
        } else {
            if (SdkConfig.debug) {
                Logger.debug("getLocation", "getLocation err");
                Thread.dumpStack();
            }
        }
        return scenarioId;
    }

}
