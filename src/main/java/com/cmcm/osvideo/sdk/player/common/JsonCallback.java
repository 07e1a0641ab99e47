/*
 * Callback that receives a JSON object and may throw JSONException while reading it.
 */
package com.cmcm.osvideo.sdk.player.common;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject json) throws JSONException;
}
