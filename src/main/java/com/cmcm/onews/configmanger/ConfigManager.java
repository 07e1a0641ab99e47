/*
 * Stores app settings as typed key-value pairs. In the local process (as ServiceConfig reports it)
 * it reads and writes a private SharedPreferences file directly; in any other process it forwards
 * each call to ConfigProvider. getInstance records an application context, and ConfigManagerHolder
 * then builds the single instance from that context. Every named accessor below wraps one of the
 * typed get or put methods with a fixed key and a default: locale, preload flags, lock screen
 * state, timestamps, and located coordinates.
 */
package com.cmcm.onews.configmanger;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.playback.ResumeTracker;
import com.cmcm.onews.service.ServiceConfig;
import com.cmcm.onews.util.EditorUtils;

public class ConfigManager {
	/**
	 * Each getInstance call sets this, but only the value present when ConfigManagerHolder first
	 * initializes reaches the constructor.
	 */
	static Context appContext = null;
    double latitude, longitude;

	/**
	 * The assignment must come before the first reference to ConfigManagerHolder, because the
	 * holder builds the instance from appContext while it initializes. A later call with another
	 * context changes appContext but leaves the existing instance alone. A null argument falls
	 * back to AppContext.
	 */
	public static ConfigManager getInstance(Context context) {
		if(context==null) {
			context = AppContext.getContext().getApplicationContext();
		}
		appContext = context.getApplicationContext();
		return ConfigManagerHolder.instance;
	}
	
	private String prefsName = null;
    private SharedPreferences prefs = null;
	/**
	 * Only the local process opens the preferences, named after the package plus "_preferences"
	 * and fetched through AppContext. In other processes prefs stays null, and every accessor
	 * routes to ConfigProvider instead.
	 */
	ConfigManager(Context context) {
		if(ServiceConfig.isLocalProcess()) {
			prefsName = new String( context.getPackageName() + "_preferences");
			prefs = AppContext.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}

    /**
     * prefs is non-null only when the constructor ran in the local process, so this is called only
     * from local-process branches.
     */
    private SharedPreferences getPrefs() {
        ServiceConfig.checkLocalProcess();
        return prefs;
    }

    /**
     * Every typed getter and putter branches the same way: the local process uses prefs, and any
     * other process calls the matching ConfigProvider method with the same key and default.
     */
    public boolean getBoolean(String key, boolean defaultVal) {
        if ( ServiceConfig.isLocalProcess() ) {
            return getPrefs().getBoolean(key, defaultVal);
        } else
            return ConfigProvider.getBoolean(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        if ( ServiceConfig.isLocalProcess() )
            return getPrefs().getString(key, defaultVal);
        else
            return ConfigProvider.getString(key, defaultVal);
    }

    public int getInt(String key, int defaultVal) {
        if ( ServiceConfig.isLocalProcess() )
            return getPrefs().getInt(key, defaultVal);
        else
            return ConfigProvider.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        if ( ServiceConfig.isLocalProcess() )
            return getPrefs().getLong(key, defaultVal);
        else
            return ConfigProvider.getLong(key, defaultVal);
    }

    public float getFloat(String key, float defaultVal) {
        if ( ServiceConfig.isLocalProcess() )
            return getPrefs().getFloat(key, defaultVal);
        else
            return ConfigProvider.getFloat(key, defaultVal);
    }

    public void putBoolean(String key, boolean val) {
        if ( ServiceConfig.isLocalProcess() ) {
            // Each put opens a fresh editor for a single key and finishes it through
            // EditorUtils.apply.
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, val);
            EditorUtils.apply(editor);
        }
        else
            ConfigProvider.putBoolean(key, val);
    }

    public void putString(String key, String val) {
        if ( ServiceConfig.isLocalProcess() ) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, val);
            EditorUtils.apply(editor);
        }
        else
            ConfigProvider.putString(key, val);
    }

    public void putInt(String key, int val) {
        if ( ServiceConfig.isLocalProcess() ) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putInt(key, val);
            EditorUtils.apply(editor);
        }
        else
            ConfigProvider.putInt(key, val);
    }

    public void putLong(String key, long val) {
        if ( ServiceConfig.isLocalProcess() ) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(key, val);
            EditorUtils.apply(editor);
        }
        else
            ConfigProvider.putLong(key, val);
    }

    public void putFloat(String key, float val) {
        if ( ServiceConfig.isLocalProcess() ) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putFloat(key, val);
            EditorUtils.apply(editor);
        }
        else
            ConfigProvider.putFloat(key, val);
    }

    /**
     * Stored language and country default to the sentinels LanguageSetting.languageKey and
     * countryKey. A value equal to its sentinel, ignoring case, means no explicit choice, so the
     * device configuration locale fills it in. For example, with only a country saved, the
     * language comes from the device locale and the saved country is kept.
     */
    public LanguageSetting getLocale(Context ctx) {
        final String first = getString("language_selected", LanguageSetting.languageKey);
        final String second = getString("country_selected", LanguageSetting.countryKey);

        String firstResult = first, secondResult = second;
        if ( first.equalsIgnoreCase(LanguageSetting.languageKey) )
            firstResult = ctx.getResources().getConfiguration().locale.getLanguage();
        if ( second.equalsIgnoreCase(LanguageSetting.countryKey) )
            secondResult = ctx.getResources().getConfiguration().locale.getCountry();

        LanguageSetting setting = new LanguageSetting(firstResult, secondResult);
        return setting;
    }

    /**
     * Both keys are written first; only the UI process then calls ResumeTracker.notifyAllPaused.
     */
    public void saveLocale(LanguageSetting locale) {
        putString("language_selected", locale.getLanguage());
        putString("country_selected", locale.getCountry());
        if ( ServiceConfig.isUiProcess() ) {
            ResumeTracker tracker = ResumeTracker.getInstance();
            tracker.notifyAllPaused();
        }
    }
    
    public boolean isEnabled() {
        // Reads the flag that setPreloadLocal writes; false when it was never set.
        return getBoolean(preloadLocalTag, false);
    }

	private String preloadLocalTag = "tag_preload_local";
	public void setPreloadLocal(boolean use) {
		putBoolean(preloadLocalTag, use);
	}
	private String preloadUseTag = "tag_preload_use";
	public boolean isPreloadUse() {
		return getBoolean(preloadUseTag, false);
	}
	public void setPreloadUse(boolean use) {
		putBoolean(preloadUseTag, use);
	}

    /**
     * Defaults to true when the key was never written, unlike the other flags here.
     */
    public boolean isNewsUserGuide() {
        return getBoolean("news_user_guide_us", true);
    }

    public void setDeepLinkContentId(String contentId) {
        putString("deep_link_news_content_id",contentId);
    }

    public String getDeepLinkContentId() {
        return getString("deep_link_news_content_id","");
    }
    public void setHotChannelJson(String json) {
        putString("hot_channel_json_str",json);
    }

    public long getPushNewsLastTime() {
        return getLong("push_news_last_time", 0L);
    }

    public void setPushNewsLastTime(long lastTime) {
        putLong("push_news_last_time", lastTime);
    }

    public boolean isLockScreenEnabled() {
        return getBoolean("lock_screen_enable", false);
    }

    public void setLockScreenEnabled(boolean enableLockScreen) {
        putBoolean("lock_screen_enable", enableLockScreen);
    }

    public boolean isLockScreenEnableUse() {
        return getBoolean("lock_screen_enable_use", false);
    }
    /**
     * 表明锁屏按钮已使用。
     */
    public void enableLockScreenUse() {
        putBoolean("lock_screen_enable_use", true);
    }

    public long getLockerDialogShowTime() {
        return getLong("locker_dialog_show_time", 0L);
    }

    public void setLockerDialogShowTime(long currentTimeMillis) {
        putLong("locker_dialog_show_time", currentTimeMillis);
    }

    public boolean isLockerDialogHasShow() {
        return getBoolean("locker_dialog_has_show", false);
    }
    public void setLockerDialogHasShow(boolean hasShow) {
        putBoolean("locker_dialog_has_show", hasShow);
    }

    public int getLockerLastPosition() {
        // -1 when no position has been saved.
        return getInt("locker_locker_last_position", -1);
    }
    
    public void setLockerLastPosition(int lockerLastPosition) {
        putInt("locker_locker_last_position", lockerLastPosition);
    }
    
	public boolean isSupported() {
        return true;
    }
	
	/**
	 * Each call stamps the ignore_fail key with the current time, but last_location_update_time
	 * moves only on success. After a failed attempt, the first key is therefore newer than the
	 * second.
	 */
	public void recordLocationUpdate(boolean success){
		long now = System.currentTimeMillis();
		putLong("last_location_update_time_ignore_fail",now);

		if(success){
			putLong("last_location_update_time",now);
		}
	}
	
	public void setLatitudeFromLocateCity(Double latitude) {
		// Preferences have no double type, so the value is stored as its IEEE 754 bits in a long.
		// The Double argument is unboxed and must not be null.
		putLong("location_latitude_from_locate_city",  Double.doubleToLongBits(latitude));
	}
	
	public void setLongitudeFromLocateCity(Double longitude) {
		putLong("location_longitude_from_locate_city",  Double.doubleToLongBits(longitude));
	}

    public void doNothingPair(String code, String city) {
	}

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
	
	public Double getLatitudeFromLocateCity(){
		// Reverses the setter's bit encoding. When nothing was saved, the default -1 has every bit
		// set and decodes to NaN, not -1.0.
		return Double.longBitsToDouble(getLong("location_latitude_from_locate_city", -1));
	}
	
	public Double getLongitudeFromLocateCity(){

		return Double.longBitsToDouble(getLong("location_longitude_from_locate_city", -1));
	}

    public void doNothingLatitude(Double l) {
    }

    public void doNothingString(String val) {
    }
    public void doNothingLongitude(Double l) {

    }
	
	public String getLocalCityCodeChoose() {
       // Empty string when no city code was chosen; TopicDefaults.getLocalCityCode reads this.
       return getString("local_city_code_choose", "");
    }
	
	public void setLocalCityCodeChoose(String localCityCodeChoose) {
		putString("local_city_code_choose", localCityCodeChoose);
	}
}
