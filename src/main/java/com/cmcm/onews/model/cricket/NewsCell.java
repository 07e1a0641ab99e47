package com.cmcm.onews.model.cricket;

import android.text.TextUtils;

import com.cmcm.onews.model.cricket.detail.MatchDetail;
import com.cmcm.onews.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCell {
	private String id;
	private String match;
	private String group;
	private String background;
	private String url;
	private long startTime = 0;
	private int status;
	private List teams = new ArrayList();

	private String teamsJson;
	private String vurl;
	private String bgurl; // backgrounds
	private String bgurlLive;
	private String bgurlEnd;

	private String fightingJson;
	private MatchDetail fightingDetail;

	/**
	 * A null object leaves every field unset. Teams are parsed before "fighting", so a malformed
	 * fighting string keeps the teams already read. It also leaves fightingDetail null.
	 */
	public NewsCell(JSONObject object) {
		if (object != null) {
			try {
				id = object.optString("id");
				match = object.optString("match");
				group = object.optString("group");
				background = object.optString("background");
				url = object.optString("url");
				// Zero when "starttime" is missing or not numeric. Status likewise defaults to
				// zero.
				startTime = object.optLong("starttime");

				status = object.optInt("status");
				// The teams list is read as a string. A JSON array value arrives here as its JSON
				// text.
				teamsJson = object.optString("teams");
				vurl = object.optString("vurl");

				bgurl = object.optString("bgurl");
				bgurlLive = object.optString("bgurl_live");
				bgurlEnd = object.optString("bgurl_end");

				teams.clear();
				ArrayList<JSONObject> list = JsonUtils.parseObjectList(teamsJson);
				for (JSONObject current : list) {
					teams.add(new Team(current));
				}

				fightingJson = object.optString("fighting");
				// The detail is only built for non-empty text. Text that is not a JSON object
				// throws JSONException and ends parsing.
				if (!TextUtils.isEmpty(fightingJson)) {
					fightingDetail = new MatchDetail(new JSONObject(
							fightingJson));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Returns the cell's own list, so changes made by callers show up in this cell.
	 */
	public List getTeams() {
		return teams;
	}

	public String getBgurl() {
		return bgurl;
	}

	public String getBgurlLive() {
		return bgurlLive;
	}

	public String getBgurlEnd() {
		return bgurlEnd;
	}

}
