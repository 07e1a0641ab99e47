package com.cmcm.onews.loader;

import com.cmcm.onews.model.ONewsScenario;

/**
 * The stored first page of a list (for the list of one item, that item's stored list), read
 * from NewsStorage as a ChannelRequest reads it.
 */
public class FirstLoadRequest extends ChannelRequest {

    public FirstLoadRequest(ONewsScenario scenario) {
        super(scenario);
    }
}
