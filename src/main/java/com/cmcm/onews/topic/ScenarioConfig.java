/*
 * Supplies the news SDK with the scenario from TopicLoader.getDefaultScenario and a default
 * channel named "Food" with id "food".
 */
package com.cmcm.onews.topic;

import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsScenarioSource;

public class ScenarioConfig implements ONewsScenarioSource {
    @Override
    public ONewsScenario getScenario() {
        return TopicLoader.getDefaultScenario();
    }

    /**
     * The empty checks apply only if a literal is changed to an empty string; the name then
     * becomes "Hot" and the id stays empty.
     */
    @Override
    public String getDefaultChannelName() {
        String defaultChannel = "Food";
        if(TextUtils.isEmpty(defaultChannel)){
            defaultChannel="Hot";
        }
        return defaultChannel;
    }

    @Override
    public String getDefaultChannelId() {
        String defaultKey = "food";
        if(TextUtils.isEmpty(defaultKey)){
            defaultKey="";
        }
        return defaultKey;
    }
}
