/*
 * Holds one playable entry: its content type, feed item, source string and scenario name. toString
 * asks the subclass's onResult to fill a fresh JSONObject and returns that object's text.
 */
package com.cmcm.osvideo.sdk.player.base;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.player.common.ContentType;
import com.cmcm.osvideo.sdk.player.common.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放内容体
 */
public abstract class BasePlayItem implements JsonCallback {

    private String scenarioName;

    public ContentType getScenario() {
        return scenario;
    }

    public void setScenario(ContentType scenario) {
        this.scenario = scenario;
    }

    public FeedItem getItem() {
        return item;
    }

    public void setItem(FeedItem item) {
        this.item = item;
    }

    /**
     * These two fields are public, so callers can read or write them directly as well as through
     * the accessors above.
     */
    public ContentType scenario;
    public FeedItem item;


    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            // If onResult throws a JSONException, the stack trace is printed and whatever keys
            // were already written still appear in the returned string.
            onResult(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();

    }

    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getScenarioName() {
        return scenarioName;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

}
