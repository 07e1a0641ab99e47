package com.cmcm.onews.sdk;

/**
 * The SDK's log under the name the navigation classes use; it is SdkLog.
 */
public class NewsSdkLog extends SdkLog {
}
