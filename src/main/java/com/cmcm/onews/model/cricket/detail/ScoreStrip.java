/*
 * Holds one team's line on the score strip: name, short name, score, overs, run rate and whether
 * it is batting now.
 */
package com.cmcm.onews.model.cricket.detail;

import org.json.JSONObject;

public class ScoreStrip {
    private String score;
    private String name;
    private String shortName;
    private String overNum;
    private String runRate;
    private boolean currentlyBatting=false;

    public ScoreStrip(JSONObject object){
        if(object != null){
            try{
                name = object.optString("name");
                shortName = object.optString("short_name");
                score = object.optString("score");
                overNum = object.optString("overnum");
                runRate = object.optString("run_rate");
                // optBoolean gives false when the key is absent, matching the field's default.
                currentlyBatting = object.optBoolean("currently_batting");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
