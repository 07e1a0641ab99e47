/*
 * Supplies InfoProvider with this SDK's device, storage and settings values. Most getters and
 * setters forward to the PrefStore singleton built from VideoSDKManager's application context, so
 * that application must exist before any call. The other methods forward to DeviceUtils,
 * DisplayUtils, util.DeviceInfo, Md5Util, CountFormatter or FlagChecker, or return fixed values.
 * The manager registers one instance in initReporter. The daily first-report check and the su
 * lookup are the only logic kept here.
 */
package com.cmcm.osvideo.sdk.behavior.device;

import android.app.Application;
import android.content.Context;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.report.provider.InfoProvider;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.FileUtils;
import com.cmcm.osvideo.sdk.util.Md5Util;
import com.cmcm.osvideo.sdk.util.SysUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

public class DeviceInfo extends InfoProvider {

    /**
     * findBinary searches these in this order, and the first folder holding the file wins.
     */
    private static final String[] BIN_PATHS = {"/system/sbin/", "/system/xbin/", "/system/bin/"};

    /**
     * Compares year, month and day in the default local time zone, so 23:59 yesterday and 00:00
     * today count as different days.
     */
    private static boolean isSameDay(long time) {
        Date date = new Date(time);
        Date today = new Date();
        return date != null && date.getYear() == today.getYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate();
    }

    @Override
    public boolean isEnabled() {
        // Always enabled.
        return true;
    }

    @Override
    public Application getApplication() {
        return VideoSDKManager.getApplication();
    }

    @Override
    public boolean getFlag() {
        // Like the other PrefStore-backed methods, this fetches PrefStore from the application
        // context on every call and stores no state in this object.
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getFlag();
    }

    @Override
    public void setFlag(boolean flag) {
        PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).setFlag(flag);
    }

    @Override
    public long getTimestamp() {
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getTimestamp();
    }

    @Override
    public void setTimestamp(long time) {
        PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).setTimestamp(time);
    }

    @Override
    public File getCacheDir() {
        // The cache directory is the app's files directory as given by FileUtils.
        return FileUtils.getFilesDirectory(VideoSDKManager.getApplication().getApplicationContext());
    }

    @Override
    public String getFileMd5(File file) {
        return Md5Util.fileMd5(file);
    }

    @Override
    public String getStreamMd5(InputStream inputStream) {
        return Md5Util.streamMd5(inputStream);
    }

    @Override
    public boolean isAllowed(boolean flag) {
        return FlagChecker.check(flag);
    }

    @Override
    public String getProductName() {
        // The same product string is passed to ProductDirs by getBaseDir and getDataDir.
        return "kcmutil_videosdk";
    }

    @Override
    public String getBaseDir() {
        return new ProductDirs("kcmutil_videosdk").getDirPath();
    }

    @Override
    public String getDataDir() {
        return new ProductDirs("kcmutil_videosdk").getDataDir();
    }

    @Override
    public boolean isTestMode() {
        // Test mode follows PrefStore's debug setting, whereas isDebug is always false and
        // isDebugBuild follows SdkConfig.debug.
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getDebugEnabled();
    }

    @Override
    public long getLastTime() {
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getLastTime();
    }

    @Override
    public void putString(String key, String value) {
        PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).putString(key, value);
    }

    @Override
    public String getString(String key) {
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getString(key);
    }

    @Override
    public int getInt() {
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getInt();
    }

    @Override
    public void setInt(int i) {
        PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).setInt(i);
    }

    @Override
    public long getLong(String key) {
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getLong(key);
    }

    @Override
    public void putLong(String key, long value) {
        PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).putLong(key, value);
    }

    @Override
    public void onReset() {
        //do nothing default
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean getNoTrack() {
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getNoTrack();
    }

    @Override
    public void setNoTrack(boolean noTrack) {
        PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).setNoTrack(noTrack);
    }

    @Override
    public boolean isDebugBuild() {
        return SdkConfig.debug;
    }

    @Override
    public double nextRandom() {
        return DeviceUtils.nextRandomDouble();
    }

    @Override
    public boolean isSystemApp(Context context) {
        return DeviceUtils.isSystemApp(context);
    }

    @Override
    public int getFixedZeroA(Context context) {
        // Both fixed-zero getters return 0 through DeviceUtils.
        return DeviceUtils.getFixedZeroA(context);
    }

    @Override
    public int getFixedZeroB() {
        return DeviceUtils.getFixedZeroB();
    }

    @Override
    public String getOrCreateDeviceId() {
        // DeviceUtils reaches the stored id through the host activity; once the activity is gone,
        // a report still queued takes the id stored before, or none.
        if (VideoSDKManager.getInstance().getActivity() == null) {
            int stored = PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getDeviceIdValue();
            // Ids created by DeviceUtils are positive, so zero or below means none was stored and
            // the empty string is returned.
            return stored > 0 ? Integer.toString(stored) : "";
        }
        return DeviceUtils.getOrCreateDeviceId();
    }

    @Override
    public boolean hasPlayStoreGsf() {
        return DeviceUtils.hasPlayStoreGsf(VideoSDKManager.getApplication().getApplicationContext());
    }

    @Override
    public String getDeviceIdentifier() {
        return com.cmcm.osvideo.sdk.util.DeviceInfo.getDeviceIdentifier(VideoSDKManager.getApplication());
    }

    @Override
    public boolean verifyFile(String filePath, File cacheDir, boolean mandatory) {
        // Always false, whatever path, directory or mandatory flag is passed.
        return false;
    }

    @Override
    public int randomInt(int max) {
        return DeviceUtils.randomInt(max);
    }

    @Override
    public int randomIntInRange(int min, int max) {
        return DeviceUtils.randomIntInRange(min, max);
    }

    @Override
    public boolean hasSuBinary() {
        // True only if a file named su exists in one of BIN_PATHS.
        return findBinary("su") != null;
    }

    @Override
    public String getDeviceModel() {
        return com.cmcm.osvideo.sdk.util.DeviceInfo.getDeviceModel();
    }

    @Override
    public String getExtra() {
        // No extra data is supplied.
        return "";
    }

    @Override
    public int getSdkVersion() {
        return DeviceUtils.getSdkVersion();
    }

    @Override
    public int getSessionSeconds() {
        return DeviceUtils.getSessionSeconds();
    }

    /**
     * Reads and updates the same key. An unset value of 0 dates to 1970, not today, so the first
     * call returns true and writes the current time; later calls on that local day return false.
     */
    @Override
    public boolean isTodayFirstReport() {
        boolean isTodayFirstReport;
        Context cxt = VideoSDKManager.getApplication().getApplicationContext();
        if (isSameDay(PrefStore.getInstance(cxt).getLongValue("isTodayFirstReport__", 0L))) {
            isTodayFirstReport = false;
        } else {
            isTodayFirstReport = true;
        }
        if (isTodayFirstReport) {
            PrefStore.getInstance(cxt).putLongValue("isTodayFirstReport__", System.currentTimeMillis());
        }
        return isTodayFirstReport;
    }

    @Override
    public double getScreenDiagonalInches() {
        return DisplayUtils.getScreenDiagonalInches();
    }

    @Override
    public int getDisplayWidth() {
        return DisplayUtils.getDisplayWidth();
    }

    @Override
    public int getDisplayHeight() {
        return DisplayUtils.getDisplayHeight();
    }

    @Override
    public String getCpuCores() {
        return com.cmcm.osvideo.sdk.util.DeviceInfo.getCpuCores();
    }

    @Override
    public String getTotalMemory() {
        // Converts KB to MB by integer division; for example, 3000000 KB gives "2929".
        return String.valueOf(SysUtils.getTotalMemoryKb() / 1024);
    }

    @Override
    public int getDpi() {
        // The dpi is looked up by CountFormatter from the application.
        return CountFormatter.getDisplayDpi(VideoSDKManager.getApplication());
    }

    @Override
    public int getStoredCount() {
        return PrefStore.getInstance(VideoSDKManager.getApplication().getApplicationContext()).getStoredCount();
    }

    /**
     * Returns the full path of the first existing match, or null when no folder holds it; a name
     * that contains a path separator is returned unchanged without any check.
     */
    public String findBinary(String name) {
        // only a bare name (no '/') is looked up in the system bin folders
        if (name.indexOf(47) == -1) {
            for (int z = 0; z < BIN_PATHS.length; z++) {
                // A failing exists check is ignored, and the next folder is tried.
                try {
                    String file = BIN_PATHS[z] + name;
                    if (new File(file).exists()) {
                        name = file;
                        return name;
                    }
                } catch (Exception e) {
                }
            }
            name = null;
        }
        return name;
    }
}
