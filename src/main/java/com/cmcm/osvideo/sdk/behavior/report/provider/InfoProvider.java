/*
 * Abstract source of what the behaviour reporter reads about the device, the app and its stored
 * counters, held in one static slot. register replaces the slot and getInstance reads it, both
 * synchronized on the class. Readers such as ReportSender and PathProvider treat an empty slot as
 * "no reporting": they build no line or give no queue file.
 */
package com.cmcm.osvideo.sdk.behavior.report.provider;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * What the behaviour reporter knows of the device, the app and its own stored state. The SDK
 * registers one implementation before the first report is built.
 */
public abstract class InfoProvider {

    private static InfoProvider instance;

    /**
     * Replaces any earlier provider. Passing null empties the slot again, after which reports are
     * dropped.
     */
    public static synchronized void register(InfoProvider provider) {
        instance = provider;
    }

    /** Null until register. */
    public static synchronized InfoProvider getInstance() {
        return instance;
    }

    /**
     * While this is false, ReportSender builds no line, so nothing is queued or sent.
     */
    public abstract boolean isEnabled();

    /**
     * When this returns null, writeQueue skips updating PrefStore's stored count.
     */
    public abstract Application getApplication();

    public abstract boolean getFlag();

    public abstract void setFlag(boolean flag);

    public abstract long getTimestamp();

    public abstract void setTimestamp(long time);

    public abstract File getCacheDir();

    public abstract String getFileMd5(File file);

    public abstract String getStreamMd5(InputStream inputStream);

    /**
     * ReportSender always passes true. A false result drops the report like a disabled reporter
     * does.
     */
    public abstract boolean isAllowed(boolean flag);

    public abstract String getProductName();

    public abstract String getBaseDir();

    /**
     * PathProvider places the queue file here; null means reports cannot be queued.
     */
    public abstract String getDataDir();

    /**
     * Sent as test=1 when true, otherwise test=0.
     */
    public abstract boolean isTestMode();

    public abstract long getLastTime();

    public abstract void putString(String key, String value);

    public abstract String getString(String key);

    /**
     * After each successful post, ReportSender sets this to its old value plus the number of lines
     * sent.
     */
    public abstract int getInt();

    public abstract void setInt(int i);

    public abstract long getLong(String key);

    public abstract void putLong(String key, long value);

    public abstract void onReset();

    public abstract boolean isDebug();

    public abstract boolean getNoTrack();

    public abstract void setNoTrack(boolean noTrack);

    public abstract boolean isDebugBuild();

    public abstract double nextRandom();

    public abstract boolean isSystemApp(Context context);

    public abstract int getFixedZeroA(Context context);

    public abstract int getFixedZeroB();

    /**
     * Sent as the did field of every report line.
     */
    public abstract String getOrCreateDeviceId();

    public abstract boolean hasPlayStoreGsf();

    /**
     * Sent as the uuid field of every report line.
     */
    public abstract String getDeviceIdentifier();

    public abstract boolean verifyFile(String filePath, File cacheDir, boolean mandatory);

    public abstract int randomInt(int max);

    public abstract int randomIntInRange(int min, int max);

    public abstract boolean hasSuBinary();

    public abstract String getDeviceModel();

    public abstract String getExtra();

    /**
     * Sent as the osv field of every report line.
     */
    public abstract int getSdkVersion();

    public abstract int getSessionSeconds();

    public abstract boolean isTodayFirstReport();

    public abstract double getScreenDiagonalInches();

    public abstract int getDisplayWidth();

    public abstract int getDisplayHeight();

    public abstract String getCpuCores();

    public abstract String getTotalMemory();

    public abstract int getDpi();

    public abstract int getStoredCount();
}
