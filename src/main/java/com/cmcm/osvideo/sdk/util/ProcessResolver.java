/*
 * Classifies a process by the suffix that CountFormatter.getProcessSuffix returns for its name. An
 * empty suffix means the UI process; four fixed suffixes map to the other ProcessType values.
 */
package com.cmcm.osvideo.sdk.util;

import android.text.TextUtils;

import com.cmcm.osvideo.sdk.SdkConfig;

public class ProcessResolver {
    public static ProcessType getProcessType(String processName) {
        String suffix = CountFormatter.getProcessSuffix(processName);

        if (TextUtils.isEmpty(suffix)) {
            return ProcessType.PROCESS_UI;
        }

        if ("videosdk_service".equals(suffix)) {
            return ProcessType.PROCESS_VIDEO_SDK_SERVICE;
        }

        if ("crash.feedback".equals(suffix)) {
            return ProcessType.PROCESS_CRASH;
        }

        if ("leakcanary".equals(suffix)) {
            return ProcessType.PROCESS_LEAK_CANARY;
        }

        if ("background_crash".equals(suffix)) {
            return ProcessType.PROCESS_BACKGROUND_CRASH;
        }

        // Unknown suffixes fail loudly only in debug builds; release builds return null, so
        // callers must handle a null type.
        if (SdkConfig.DEBUG) {
            throw new RuntimeException("Unknown Process " + processName);
        }

        return null;
    }
}
