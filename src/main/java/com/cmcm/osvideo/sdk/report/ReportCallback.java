/*
 * Receives true when a report request got a 2xx answer and false otherwise.
 */
package com.cmcm.osvideo.sdk.report;

public interface ReportCallback {
    void onResult(boolean succcess);
}
