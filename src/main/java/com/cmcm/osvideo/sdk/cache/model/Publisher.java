/*
 * Reads a publisher's id, name, icon, description, offset, followed flag and one flag bit from
 * JSON. FeedItem.parse needs a publisher to accept an entry, and FeedResponse.parse builds a list
 * of them.
 */
package com.cmcm.osvideo.sdk.cache.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Publisher implements Serializable {
	/**
	 * 获取发布者id
	 */
	private String id = null;

	private String name = null;
	/**
	 * 获取图标
	 */

	private String icon = null;
	/**
	 * 获取描述
	 */

	private String desc = null;
	/**
	 * 获取偏移
	 */

	private String offset = null;

	private boolean followed = false;

	private boolean flagged = false;

	/**
	 * Returns null only for null input. Absent keys give empty strings or false.
	 */
	public static Publisher parse(JSONObject json) {
		if (json == null) {
			return null;
		}

		Publisher publisher = new Publisher();
		publisher.id = json.optString("id");
		publisher.name = json.optString("name");
		publisher.icon = json.optString("icon");
		publisher.desc = json.optString("desc");
		publisher.offset = json.optString("offset");
		publisher.followed = json.optBoolean("followed");
		// Only the bit with value 4 in "flag" counts: 6 gives true, 3 gives false, and a missing
		// flag counts as 0.
		publisher.flagged = (json.optInt("flag", 0) & 4) > 0;
		return publisher;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
}
