package com.cmcm.onews.sdk;

import com.cmcm.onews.model.ONewsScenario;

/**
 * The host's default scenario and channel.
 */
public interface ONewsScenarioSource {
    ONewsScenario getScenario();

    String getDefaultChannelName();

    String getDefaultChannelId();
}
