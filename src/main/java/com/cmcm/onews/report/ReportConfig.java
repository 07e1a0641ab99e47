package com.cmcm.onews.report;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.DebugConfig;
import com.cmcm.onews.util.SdkUtils;

/**
 * Where news action reports are sent: the report path on the SDK's report host, and the product
 * id each report carries.
 */
public class ReportConfig {
    private static final String PATH = "/news/report";

    private final String path;

    ReportConfig(String path) {
        this.path = path;
    }

    public static ReportConfig getDefault() {
        return new ReportConfig(PATH);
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
}
