/*
 * Holds one player's name, avatar, id and optional bowling figures, built from JSON by MatchDetail
 * and SquadInfo.
 */
package com.cmcm.onews.model.cricket.detail;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayerInfo {
    private String name;	//name
    private String avatar;	//player icon
    private String role;
    private String id;
    private BowlingStats stats;

    public PlayerInfo(JSONObject object){
        if(object != null){
            try{
                role = "";
                name = object.optString("name");
                avatar = object.optString("avatar");

                // The nested stats are read as text and reparsed; an invalid stats string throws
                // JSONException, caught below, leaving id unset.
                String dataString = object.optString("stats");
                if(!TextUtils.isEmpty(dataString)) {
                    stats = new BowlingStats(new JSONObject(dataString));
                }

                id = object.optString("id");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
