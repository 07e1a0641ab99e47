/*
 * Parses a response holding ret, msg, ttl, stime and a "data" array whose entries become Publisher
 * objects. FeedRequest reports a null result from parse as an error.
 */
package com.cmcm.osvideo.sdk.cache.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedResponse implements Serializable {

	private int ret = 0;
	private String msg = null;

	/**
	 * Null until parse sets it; after that it holds Publisher objects.
	 */
	private List items;
	private long ttl;
	private long stime;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public long getTtl() {
		return ttl;
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public static FeedResponse parse(String response) throws JSONException {
		if (response == null) {
			return null;
		}

		JSONObject json = new JSONObject(response);
		FeedResponse res = new FeedResponse();

		res.setRet(json.optInt("ret"));
		res.setStime(json.optLong("stime"));
		// 3600 is used when "ttl" is absent.
		res.setTtl(json.optLong("ttl", 3600));
		res.setMsg(json.optString("msg"));

		JSONArray items = json.optJSONArray("data");
		if (items != null) {
			List parsed = new ArrayList();
			for (int i = 0; i < items.length(); i++) {
				Publisher publisher = Publisher
						.parse((JSONObject) items.get(i));
				if (publisher != null) {
					parsed.add(publisher);
				}
			}
			res.setItems(parsed);
		} else {
			// A missing or non-array "data" makes the whole result null, even though ret and msg
			// were already read.
			return null;
		}

		return res;
	}
}
