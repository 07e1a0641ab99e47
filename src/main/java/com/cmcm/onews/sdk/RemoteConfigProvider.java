package com.cmcm.onews.sdk;

/**
 * The host's remote (cloud) config values, by type, section and key; each read gives the default
 * when the host has no value.
 */
public interface RemoteConfigProvider {
    int getIntValue(int type, String subtype, String key, int defaultValue);

    boolean getBoolValue(int type, String subtype, String key, boolean defaultValue);

    String getStringValue(int type, String subtype, String key, String defaultValue);
}
