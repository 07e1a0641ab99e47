/*
 * One row of a standings table, filled by the static parse from a JSON object whose keys are short
 * table headings such as "P", "W", "Pts" and "NRR"; every value is kept as a string.
 */
package com.cmcm.onews.model.cricket;

import org.json.JSONObject;

public class TeamStanding {
	private String name;
	private String icon;
	private String pos;
	private String played;
	private String won;
	private String points;
	private String nrr;
	
	public void setName(String name) {
		this.name = name;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public void setPlayed(String played) {
		this.played = played;
	}
	public void setWon(String won) {
		this.won = won;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public void setNrr(String nrr) {
		this.nrr = nrr;
	}
	
	
	
	/**
	 * Returns null when an exception is thrown, for example when object is null and the first
	 * optString call fails; StandingGroup skips such null rows.
	 */
	public static TeamStanding parse(JSONObject object) {
		TeamStanding team = null;
		try{
			team = new TeamStanding();
			team.setName(object.optString("Name"));
			team.setIcon(object.optString("icon"));
			team.setPos(object.optString("Pos"));
			team.setPlayed(object.optString("P"));
			team.setWon(object.optString("W"));
			team.setPoints(object.optString("Pts"));
			team.setNrr(object.optString("NRR"));
		}catch(Exception e){
			e.printStackTrace();
			team = null;
		}
		return team;
	}
}
