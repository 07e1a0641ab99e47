/*
 * Holds the ret code and msg parsed from a follow reply.
 */
package com.cmcm.osvideo.sdk.cache;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowResponse {
	final FollowRequest request;

	int ret;
	String msg;

	FollowResponse(FollowRequest request, String jsonStr) {
		this.request = request;
		ret = 0;
		msg = "";
		// A missing ret reads as 0, which FollowRequest treats as success; malformed JSON sets ret
		// to -1.
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			ret = jsonObject.optInt("ret");

			msg = jsonObject.optString("msg");
		} catch (JSONException e) {
			ret = -1;
			msg = e.getLocalizedMessage();
		}
	}
}
