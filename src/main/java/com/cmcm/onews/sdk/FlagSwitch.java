package com.cmcm.onews.sdk;

/**
 * The host's switch for the SDK's flag (strict mode checks on news screens).
 */
public interface FlagSwitch {
    boolean isFlagEnabled();

    void setFlagEnabled(boolean enabled);
}
