package com.cmcm.onews.util;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.remote.RemoteConfig;

/**
 * Network checks on the SDK's application context, and the cloud settings that go with the
 * network-dependent detail behaviour.
 */
public class NetworkUtils {
    private static final String SECTION = "us_section_detail";

    public static boolean isConnected() {
        return NetworkUtil.isNetworkConnected(NewsSdk.INSTAMCE.getAppContext());
    }

    public static boolean isWifiConnected() {
        return NetworkUtil.isWifi(NewsSdk.INSTAMCE.getAppContext());
    }

    /** How many related-news reports a day the detail page may count on Wi-Fi; 5 by default. */
    public static int getDailyLimit() {
        return RemoteConfig.getInt(2, SECTION, "related_daily_limit", 5);
    }

    /** 1 when the push-back header of the detail page is shown without sliding, 0 by default. */
    public static int getSlidingMode() {
        return RemoteConfig.getInt(2, SECTION, "push_back_no_sliding", 0);
    }
}
