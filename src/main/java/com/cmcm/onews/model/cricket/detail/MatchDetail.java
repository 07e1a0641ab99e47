/*
 * Parses the live detail of a match from JSON into its info text, short title, current bowler and
 * lists of score strips, batters, recent overs and squads; NewsCell builds it from a cell's
 * "fighting" value. Each list is read with optString, so an embedded array arrives as text and is
 * decoded by JsonUtils.parseObjectList.
 */
package com.cmcm.onews.model.cricket.detail;

import android.text.TextUtils;

import com.cmcm.onews.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchDetail {
	private String info;
	private String shortTitle;
	private PlayerInfo nowBowling;

	private List scoreStrip=new ArrayList();
	private List batters=new ArrayList();
	private List recentOvers=new ArrayList();
	private List squads=new ArrayList();

	public MatchDetail(JSONObject object) {
		if (object != null) {
			try {
				info = object.optString("info");
				shortTitle = object.optString("short_title");
				// nowBowling is always created, even when "now_bowling" is absent, in which case
				// its fields stay null.
				nowBowling = new PlayerInfo(object.optJSONObject("now_bowling"));

				String tempString = object.optString("score_strip");
				if (!TextUtils.isEmpty(tempString)) {
					ArrayList<JSONObject> tempList = JsonUtils.parseObjectList(tempString);
					for (JSONObject o : tempList) {
						scoreStrip.add(new ScoreStrip(o));
					}
				}

				JSONObject nowBatting = object.optJSONObject("now_batting");
				// Batters are added as a pair in order b1 then b2; a missing b1 or b2 still adds a
				// PlayerInfo with null fields.
				if (null != nowBatting) {
					batters.add(new PlayerInfo(nowBatting.optJSONObject("b1")));
					batters.add(new PlayerInfo(nowBatting.optJSONObject("b2")));
				}

				tempString = object.optString("recent_over");
				if (!TextUtils.isEmpty(tempString)) {
					ArrayList<JSONObject> tempList = JsonUtils.parseObjectList(tempString);
					for (JSONObject o : tempList) {
						recentOvers.add(new OverInfo(o));
					}
				}

				tempString = object.optString("squad");
				if (!TextUtils.isEmpty(tempString)) {
					ArrayList<JSONObject> tempList = JsonUtils.parseObjectList(tempString);
					for (JSONObject o : tempList) {
						squads.add(new SquadInfo(o));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
