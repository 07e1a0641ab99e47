/*
 * Configures and starts a crash handler through one enum singleton. Callers set values with
 * chained setters that return the same instance, then call init. init wraps the application
 * context in an inner provider, hands it to MyCrashHandler, seeds CrashInfoStore with the current
 * time and registers the handler. The provider answers each query by reading the singleton's
 * fields at call time, falling back to defaults for unset paths and names and passing stored times
 * and counts through to CrashInfoStore. Crash id, channel id and data version have no default, so
 * reading one while it is unset throws.
 */
package com.alterel.base.crash;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.base.crash.util.CrashInfoStore;

public enum CrashHandlerSDK {
	INSTANCE;
	/**
	 * Must be non-empty before getCrashKey is read; init sets it from its argument.
	 */
	String crashId = null;
	/**
	 * -1 means unset, and getVERSION_CODE then reads the installed package's version code instead.
	 */
	int versionCode = -1;
	/**
	 * While null, getChannelIdString throws a RuntimeException.
	 */
	String channelIdString = null;
	boolean mobileRoot = false;
	String procName = "";
	boolean isUIProcess = true;
	/**
	 * For this field and the next two, null or empty makes the provider return its built-in
	 * default.
	 */
	String fileSavePath = null;
	String logFileName = null;
	String logTagName = null;
	/**
	 * A negative value means unset and makes getDataVersionInt throw an Error, so 0 or more must
	 * be set.
	 */
	int dataVersionInt = -1;
	
	/**
	 * Holds only the application context. Every other answer is read from INSTANCE when asked, so
	 * a setter called after init still affects later calls.
	 */
	class DependenceProvider extends BaseDependence{
		Context appContext = null;
		public DependenceProvider(Context context) {
			// Keeps the application context rather than the one passed in, which may be an
			// Activity.
			appContext = context.getApplicationContext();
		}
		@Override
		public Context getContext() {
			return appContext;
		}
		@Override
		public int getVersionCode(Context context) {
			// The ComponentName serves only to get the package name of the given context.
			ComponentName cn = new ComponentName(context, context.getClass() );
			int versionCode = -1;
			try {
				// Any lookup failure is swallowed, leaving the result at -1.
				versionCode = context.getPackageManager().getPackageInfo(cn.getPackageName(), 0).versionCode;
			} catch(Exception e) {
			}
			return versionCode;
		}
		@Override
		public int getVERSION_CODE() {
			// For example, if setVersionCode was never called, the field stays -1 and the
			// installed package's versionCode is returned.
			if( INSTANCE.versionCode == -1 ) {
				return getVersionCode(appContext);
			}
			return INSTANCE.versionCode;
		}
		@Deprecated
		@Override
		public String getDB_NAME_COMMON() {
			return "";
		}
		@Override
		public long GetLastUpdateDbTime() {
			return CrashInfoStore.getLastUpdateDbTime();
		}
		@Override
		public long GetAppStartTime() {
			return CrashInfoStore.getAppStartTime();
		}
		@Override
		public String getChannelIdString() {
			if( INSTANCE.channelIdString == null ) {
				throw new RuntimeException("\n call CrashHandlerSDK.INSTANCE.setChannelIdString() to set ChannelId!!");
			}
			return INSTANCE.channelIdString;
		}
		@Override
		public String getSQLiteDatabaseVersion() {
			return "3.0";
		}
		@Override
		public boolean isMobileRoot() {
			return INSTANCE.mobileRoot;
		}
		@Override
		public boolean checkRoot() {
			return false;
		}
		@Override
		public String getCrashKey() {
			// An unset crash id throws an Error, while an unset channel id throws a
			// RuntimeException.
			if( TextUtils.isEmpty(INSTANCE.crashId) ) {
				throw new Error("\n call CrashHandlerSDK.INSTANCE.setCrashKey() to set CrashId!!");
			}
			return INSTANCE.crashId;
		}
		@Deprecated
		@Override
		public boolean IsServiceProcess() {
			return true;
		}
		@Override
		public String GetProcName() {
			return INSTANCE.procName;
		}
		@Override
		public boolean IsUIProcess() {
			return INSTANCE.isUIProcess;
		}
		@Override
		public String getFileSavePath() {
			// For example, a null or "" fileSavePath yields "/sdcard/cm_crash_demo/".
			return TextUtils.isEmpty(INSTANCE.fileSavePath)? "/sdcard/cm_crash_demo/" : INSTANCE.fileSavePath;
		}
		@Override
		public String getLogFileName() {
			return TextUtils.isEmpty(INSTANCE.logFileName)? "crash_demo" : INSTANCE.logFileName;
		}
		@Override
		public String getLogTagName() {
			return TextUtils.isEmpty(INSTANCE.logTagName)? "crash_demo_tag" : INSTANCE.logTagName;
		}
		@Override
		public void saveRecentCrashTime(long time) {
			CrashInfoStore.saveRecentCrashTime(time);
		}
		
		@Override
		public void onFinishReport() {
		}
		
		@Override
		public void onAppFinish() {
		}
		@Override
		public void killMyself() {
		}
		@Override
		public void clearDbFiles() {
		}
		@Override
		public boolean isHasGmail(Context context) {
			boolean isHas = false;
			// A null context gives false. Otherwise the result is true unless the package lookup
			// throws, for instance when that package is not installed.
			if(context != null){
				isHas = true;
				try {
					context.getPackageManager().getPackageInfo("com.google.android.gm", PackageManager.GET_GIDS);
				} catch(Exception e) {
					isHas = false;
				}
			}
			return isHas;
		}
		@Override
		public long getLastCrashFeedbackTime() {
			return CrashInfoStore.getLastCrashFeedbackTime();
		}
		@Override
		public void setLastCrashFeedbackTime(long time) {
			CrashInfoStore.setLastCrashFeedbackTime(time);
		}
		@Override
		public boolean onCrashFeedback(Context context, String fbCrashKey,
				String fbFullContent) {
			return false;
		}
		@Override
		public boolean isAllowAccessNetwork(Context context) {
			return true;
		}
		@Override
		public int getLastBugFeedCount() {
			return CrashInfoStore.getLastBugFeedCount();
		}
		@Override
		public long getLastBugFeedTime() {
			return CrashInfoStore.getLastBugFeedTime();
		}
		@Override
		public void setLastBugFeedCount(int count) {
			CrashInfoStore.setLastBugFeedCount(count);
		}
		@Override
		public void setLastBugFeedTime(long time) {
			CrashInfoStore.setLastBugFeedTime(time);
		}
		
		@Override
		public void reportProbeExpToInfoC(int proid, int expid, String message) {
			Log.e("report", "reportProbeExpToInfoC:"+proid+":"+expid+":\n"+message);
		}
		
		@Override
		public int GetActivityNumber() {
			return 0;
		}
		
		@Override
		public String GetForegroundActName() {
			return "";
		}
		
		@Override
		public int getDataVersionInt() {
			// Zero is accepted here; only negative values throw.
			if( INSTANCE.dataVersionInt < 0 ) {
				throw new Error("\n call CrashHandlerSDK.INSTANCE.setDataVersionInt() to set dbVersion!!");
			}
			return INSTANCE.dataVersionInt;
		}
		
		@Override
		public String getVIP_Assert() {
			return "";
		}
	}
	
	public void init(Context context, String crashId) {
		// The provider must reach MyCrashHandler before register runs. The crash id is also set
		// before register, so it is in place once the handler is registered.
		MyCrashHandler.initCrashHandler(new DependenceProvider(context.getApplicationContext()));
		CrashInfoStore.init(context, System.currentTimeMillis());
		setCrashId(crashId);
		MyCrashHandler.getInstance().register(context.getApplicationContext());
	}
	
	/**
	 * Each setter returns this, so calls chain, for example
	 * INSTANCE.setChannelIdString(c).setDataVersionInt(1).init(ctx, id).
	 */
	public CrashHandlerSDK setCrashId(String crashId) {
		this.crashId = crashId;
		return this;
	}
	public CrashHandlerSDK setVersionCode(int versionCode) {
		this.versionCode = versionCode;
		return this;
	}
	public CrashHandlerSDK setChannelIdString(String channelIdString) {
		this.channelIdString = channelIdString;
		return this;
	}
	public CrashHandlerSDK isMobileRoot(boolean mobileRoot) {
		this.mobileRoot = mobileRoot;
		return this;
	}
	public CrashHandlerSDK setProcName(String procName) {
		this.procName = procName;
		return this;
	}
	public CrashHandlerSDK IsUIProcess(boolean isUIProcess) {
		this.isUIProcess = isUIProcess;
		return this;
	}
	public CrashHandlerSDK setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
		return this;
	}
	public CrashHandlerSDK setLogFileName(String logFileName) {
		this.logFileName = logFileName;
		return this;
	}
	public CrashHandlerSDK setLogTagName(String logTagName) {
		this.logTagName = logTagName;
		return this;
	}
	public CrashHandlerSDK setDataVersionInt( int dataVersionInt ) {
		this.dataVersionInt = dataVersionInt;
		return this;
	}
}
