/*
 * Holds a player's figures read from one JSON object, every field kept as a string; PlayerInfo
 * builds it from the player's "stats" value.
 */
package com.cmcm.onews.model.cricket.detail;

import org.json.JSONObject;

public class BowlingStats {
    private String dots;
    private String maidenOvers;
    private String overs;
    private String runs;
    private String strikeRate;
    private String fours;
    private String balls;
    private String wickets;
    private String extras;
    private String economy;
    private String sixes;

    public BowlingStats(JSONObject object) {
        // A null object leaves every field null, while a missing key gives an empty string,
        // because optString returns "" when the key is absent.
        if (object != null) {
            try {
                dots = object.optString("dots");
                runs = object.optString("runs");
                balls = object.optString("balls");
                fours = object.optString("fours");
                wickets = object.optString("wickets");
                extras = object.optString("extras");
                overs = object.optString("overs");
                economy = object.optString("economy");
                sixes = object.optString("sixes");
                strikeRate = object.optString("strike_rate");
                maidenOvers = object.optString("maiden_overs");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
