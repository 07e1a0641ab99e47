/*
 * Builds a named standings group from JSON: "gname" gives the name and each "data" entry becomes a
 * TeamStanding.
 */
package com.cmcm.onews.model.cricket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandingGroup {
	private String name;
	private List teams = new ArrayList();
	
	public StandingGroup(JSONObject object){
		if(object != null){
			try{
				// Unlike optString, getString throws on a missing key, leaving the name null and
				// the team list empty.
				name = object.getString("gname");
				teams.clear();
				
				JSONArray array = object.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					TeamStanding team = TeamStanding.parse(array.getJSONObject(i));
					if(team != null){
						teams.add(team);
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
}
