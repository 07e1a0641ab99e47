package com.cmcm.onews.sdk;

/**
 * Whether the host turned the SDK's sharing features on.
 */
public interface FeatureChecker {
    boolean isEnabled();
}
