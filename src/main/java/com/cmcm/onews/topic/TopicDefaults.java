/*
 * Static topic defaults: the local city code chosen through ConfigManager, normalized to an empty
 * string when unset, plus fixed empty, channel, position and title values.
 */
package com.cmcm.onews.topic;

import android.text.TextUtils;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.util.ClipboardUtil;

public class TopicDefaults {
	/**
	 * ConfigManager.getInstance receives AppContext's context; a stored code that is null or empty
	 * both yield "".
	 */
	public static String getLocalCityCode() {
		ConfigManager cfgMng = ConfigManager.getInstance(AppContext.getContext());
		String localCityCode = cfgMng.getLocalCityCodeChoose();
		if(TextUtils.isEmpty(localCityCode)) {
			localCityCode = "";
		}
		return localCityCode;
	}
	
	public static String getEmptyCityCode() {
		return "";
	}
	
	public static String getEmptyCountry() {
		return "";
	}
	
	public static String getDefaultChannel() {
		return "Food";
	}
	
	public static String getLocalizedEmpty() {
		return ClipboardUtil.normalize("");
	}
	
	public static int getDefaultPosition() {
		return -1;
	}
	
	public static String getDefaultTitle() {
		return " Food News";
	}
}
