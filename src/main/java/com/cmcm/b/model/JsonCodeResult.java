/*
 * Reads the integer "code" field of a JSON response string into the inherited code field; an empty
 * string, malformed JSON or a missing or non-integer code leaves code unchanged and prints the
 * stack trace.
 */
package com.cmcm.b.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCodeResult extends CommentResponse {

    @Override
    public void parse(String originJsonString) {
        if (!TextUtils.isEmpty(originJsonString)) {
            try {
                JSONObject object = new JSONObject(originJsonString);
                code = object.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
