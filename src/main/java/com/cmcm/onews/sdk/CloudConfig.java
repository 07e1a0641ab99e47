package com.cmcm.onews.sdk;

/**
 * The SDK's view of the host's remote config; values the host does not have come back as the
 * default.
 */
public class CloudConfig {
    private final RemoteConfigProvider provider;

    public CloudConfig(RemoteConfigProvider provider) {
        this.provider = provider;
    }

    public int getInt(int type, String section, String key, int defaultValue) {
        return provider == null ? defaultValue : provider.getIntValue(type, section, key, defaultValue);
    }
}
