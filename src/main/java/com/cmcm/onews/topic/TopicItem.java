/*
 * Holds one topic row parsed from a comma-separated line. parseLine returns a new item and never
 * changes the receiver. An empty line, or one with fewer than six fields, gives an item whose
 * fields all stay empty strings.
 */
package com.cmcm.onews.topic;

import android.text.TextUtils;

public class TopicItem {
	public String channelId = "";
	public String category = "";
	public String title = "";
	public String icon = "";
	public String url = "";
	public String flag = "";
	public String extra = "";
	public TopicItem parseLine(String line){
		TopicItem item = new TopicItem();
		if(TextUtils.isEmpty(line)) {
			// do nothing
		} else {
			// Fields map in the order category, channelId, title, icon, url, flag, then an
			// optional extra. split drops trailing empty fields, so "a,b,c,d,e," yields five parts
			// and is skipped.
			String[] parts = line.split(",");
			if(parts!=null && parts.length>=6) {
				item.category = parts[0];
				item.channelId = parts[1];
				item.title = parts[2];
				item.icon = parts[3];
				item.url = parts[4];
				item.flag = parts[5];
				if(parts.length > 6) {
					item.extra = parts[6];
				}
			}
		}
		return item;
	}
}
