package com.cmcm.onews.model.cricket;

import android.text.TextUtils;

import com.cmcm.onews.model.cricket.detail.MatchDetail;
import com.cmcm.onews.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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

	private int type;
	private int priority;
	private String wideImage;
	private List images = new ArrayList();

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

				type = object.optInt("type");
				priority = object.optInt("priority");
				wideImage = object.optString("wideimage");
				images.clear();
				JSONArray imageArray = object.optJSONArray("images");
				for (int i = 0; imageArray != null && i < imageArray.length(); i++) {
					JSONObject image = imageArray.optJSONObject(i);
					images.add(image != null ? CellImage.fromJson(image) : new CellImage(imageArray.optString(i)));
				}
				if (images.isEmpty()) {
					// without images of its own, a cell shows its teams' icons
					for (Object team : teams) {
						images.add(new CellImage(((Team) team).getIcon()));
					}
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

	/**
	 * How a card shows the cell: 1 with its cover, 2 with its image, the badge and the footer,
	 * 3 with the wide image; other values show the image view empty.
	 */
	public int getType() {
		return type;
	}

	/** Lower values come first when a card picks one of its cells. */
	public int getPriority() {
		return priority;
	}

	/** The pictures of the cell (CellImage), the first two for the two teams. */
	public List getImages() {
		return images;
	}

	/**
	 * The background for the state of the match: status 2 is live and 3 is over, each with its
	 * own background when the cell has one; else the plain background.
	 */
	public String getImageUrl() {
		if (status == 2 && !TextUtils.isEmpty(bgurlLive)) {
			return bgurlLive;
		}
		if (status == 3 && !TextUtils.isEmpty(bgurlEnd)) {
			return bgurlEnd;
		}
		return TextUtils.isEmpty(bgurl) ? background : bgurl;
	}

	/** The cover of the match, else its background for the state. */
	public String getCoverUrl() {
		return TextUtils.isEmpty(background) ? getImageUrl() : background;
	}

	/** The wide picture of the match, else its background for the state. */
	public String getWideImageUrl() {
		return TextUtils.isEmpty(wideImage) ? getImageUrl() : wideImage;
	}

	public String getMatch() {
		return match;
	}

}
