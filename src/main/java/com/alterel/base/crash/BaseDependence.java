package com.alterel.base.crash;

import android.content.Context;

/**
 * What the crash handler asks of the app that installs it: where and under which names logs go,
 * the app's identity for the log header, and the stored crash and feedback times.
 */
public abstract class BaseDependence {

    public abstract Context getContext();

    public abstract int getVersionCode(Context context);

    public abstract int getVERSION_CODE();

    @Deprecated
    public abstract String getDB_NAME_COMMON();

    public abstract long GetLastUpdateDbTime();

    public abstract long GetAppStartTime();

    public abstract String getChannelIdString();

    public abstract String getSQLiteDatabaseVersion();

    public abstract boolean isMobileRoot();

    public abstract boolean checkRoot();

    public abstract String getCrashKey();

    @Deprecated
    public abstract boolean IsServiceProcess();

    public abstract String GetProcName();

    public abstract boolean IsUIProcess();

    /** Directory of the log files, ending with a separator. */
    public abstract String getFileSavePath();

    /** Start of each log file's name. */
    public abstract String getLogFileName();

    /** Logcat tag of the handler's own messages. */
    public abstract String getLogTagName();

    public abstract void saveRecentCrashTime(long time);

    public abstract void onFinishReport();

    public abstract void onAppFinish();

    public abstract void killMyself();

    public abstract void clearDbFiles();

    public abstract boolean isHasGmail(Context context);

    public abstract long getLastCrashFeedbackTime();

    public abstract void setLastCrashFeedbackTime(long time);

    public abstract boolean onCrashFeedback(Context context, String fbCrashKey, String fbFullContent);

    public abstract boolean isAllowAccessNetwork(Context context);

    public abstract int getLastBugFeedCount();

    public abstract long getLastBugFeedTime();

    public abstract void setLastBugFeedCount(int count);

    public abstract void setLastBugFeedTime(long time);

    public abstract void reportProbeExpToInfoC(int proid, int expid, String message);

    public abstract int GetActivityNumber();

    public abstract String GetForegroundActName();

    public abstract int getDataVersionInt();

    public abstract String getVIP_Assert();
}
