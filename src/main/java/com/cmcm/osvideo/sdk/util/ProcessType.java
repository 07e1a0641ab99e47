/*
 * The process kinds that ProcessResolver.getProcessType can return.
 */
package com.cmcm.osvideo.sdk.util;

public enum ProcessType {
    PROCESS_UI,
    PROCESS_VIDEO_SDK_SERVICE,
    PROCESS_CRASH,
    PROCESS_LEAK_CANARY,
    PROCESS_BACKGROUND_CRASH,
}
