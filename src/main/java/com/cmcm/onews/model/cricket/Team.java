/*
 * Holds one team of a match as read from a JSON object with opt getters, so absent keys become
 * empty strings rather than errors; tag and label are only set afterwards through setters.
 */
package com.cmcm.onews.model.cricket;

import org.json.JSONObject;

public class Team {
	private String name;
	private String icon;
	private String cicon;
	private String score;
	private boolean batting;
	private String result;
	private String resultDesc;
	private String shortName;
	private String tag;
	private String label;

	public String getIcon() {
		return icon;
	}

	public String getScore() {
		return score;
	}

	public String getResult() {
		return result;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isBatting() {
		return batting;
	}

	public String getShortName() {
		return shortName;
	}

	public Team(JSONObject object) {
		if (object != null) {
			try {
				name = object.optString("name");
				icon = object.optString("icon");
				cicon = object.optString("cicon");
				score = object.optString("score");
				result = object.optString("result");
				resultDesc = object.optString("resultdesc");
				// Batting is true only when the "batting" value reads as the number 1; a missing
				// key reads as 0 and gives false.
				batting = 1 == object.optInt("batting");
				shortName = object.optString("short_name");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
