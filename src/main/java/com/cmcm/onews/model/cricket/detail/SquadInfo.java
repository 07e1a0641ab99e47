/*
 * Holds one team's squad: the team name and a PlayerInfo per entry of the "squad" value, which is
 * read as text and decoded by JsonUtils.parseObjectList.
 */
package com.cmcm.onews.model.cricket.detail;

import android.text.TextUtils;

import com.cmcm.onews.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SquadInfo {
    private String team;
    private List players=new ArrayList();

    public SquadInfo(JSONObject object) {
        if (object != null) {
            try {
                team = object.optString("team");
                String dataString = object.optString("squad");
                // An empty or absent squad value leaves players as an empty list rather than null.
                if (!TextUtils.isEmpty(dataString)) {
                    ArrayList<JSONObject> tempList = JsonUtils.parseObjectList(dataString);
                    for (JSONObject o : tempList) {
                        players.add(new PlayerInfo(o));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
