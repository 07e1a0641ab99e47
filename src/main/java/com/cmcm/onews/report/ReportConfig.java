package com.cmcm.onews.report;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.SdkUtils;

/**
 * Where and how news action reports are sent: the report path on the SDK's report host, the
 * product id each report carries, and the time-outs.
 */
public class ReportConfig {
    private static final String PATH = "/news/report";
    private static final int TIMEOUT_MILLIS = 10000;

    private final String path;
    private final int timeoutMillis;

    ReportConfig(String path, int timeoutMillis) {
        this.path = path;
        this.timeoutMillis = timeoutMillis;
    }

    public static ReportConfig getDefault() {
        return new ReportConfig(PATH, TIMEOUT_MILLIS);
    }

    /**
     * The report url on the SDK's report host; a placeholder host goes to the debug request host
     * when one is set.
     */
    String getUrl() {
        String host = NewsSdk.INSTAMCE.getReportHost();
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return DebugConfig.getInstance().localUrl(host + path);
    }

    String getProductId() {
        return SdkUtils.getProductId();
    }

    int getTimeoutMillis() {
        return timeoutMillis;
    }
}
