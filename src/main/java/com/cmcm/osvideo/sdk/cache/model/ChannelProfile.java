/*
 * Builds a channel profile from one JSON object, copying its id, name, icon, comment, follower,
 * following and praise counts, followed flag and image list. After parse, only the follower count
 * can be read, through getFollowerCount.
 */
package com.cmcm.osvideo.sdk.cache.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelProfile {
	/**
	 * id
	 * 
	 */
	private String id = null;
	/**
	 * name
	 * 
	 */

	private String name = null;
	/**
	 * icon
	 * 
	 */

	private String icon = null;
	/**
	 * comment count
	 * 
	 */

	private int commentCount = 0;
	/**
	 * follower count
	 * 
	 */

	private int followerCount = 0;
	/**
	 * following count
	 * 
	 */

	private int followingCount = 0;
	/**
	 * praise count
	 * 
	 */

	private int praiseCount = 0;
	/**
	 * followed
	 * 
	 */

	private boolean followed = false;
	/**
	 * video images
	 * 
	 */

	private List videoImages = null;

	public static ChannelProfile parse(JSONObject json) {
		// A null object gives null rather than an empty profile. Missing keys in a non-null object
		// take the opt defaults: empty string, 0 or false.
		if (json == null) {
			return null;
		}

		ChannelProfile channel = new ChannelProfile();
		channel.id = json.optString("id");
		channel.name = json.optString("name");
		channel.icon = json.optString("icon");
		channel.commentCount = json.optInt("commentcount");
		channel.followerCount = json.optInt("follwer_count");
		channel.followingCount = json.optInt("following_count");
		channel.praiseCount = json.optInt("praise_count");
		channel.followed = json.optBoolean("followed");
		// A new list is created on every parse, so videoImages is non-null afterwards even when
		// "video_images" is absent or is not an array.
		channel.videoImages = new ArrayList();
		JSONArray images = json.optJSONArray("video_images");
		if (images != null) {
			for (int i = 0; i < images.length(); i++) {
				try {
					// An entry that getString rejects is skipped by itself; the other images and
					// the profile are still kept.
					String image = images.getString(i);
					channel.videoImages.add(image);
				} catch (JSONException e) {
				}
			}
		}

		return channel;
	}

	public int getFollowerCount() {
		return followerCount;
	}

}
