/*
 * Listener that VideoSDKManager notifies on finish and on string events.
 */
package com.cmcm.osvideo.sdk;

public interface SdkCallback {

    void onFinish();

    void onEvent(String message);
}
