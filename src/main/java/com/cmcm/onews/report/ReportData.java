package com.cmcm.onews.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of a news report: named values that go to the report server as one JSON object of
 * the report's "data" array.
 */
public class ReportData {
    private final JSONObject json = new JSONObject();

    /** Sets a value; a null value drops the name. */
    public ReportData put(String name, Object value) {
        try {
            if (value == null) {
                json.remove(name);
            } else {
                json.put(name, value);
            }
        } catch (JSONException e) {
            // a name is never null here
        }
        return this;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
