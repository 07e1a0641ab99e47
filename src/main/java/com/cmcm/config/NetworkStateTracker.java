/*
 * Keeps one shared cache of connectivity state and device facts: install times, total memory,
 * network and SIM operator strings and codes, and country. Only refreshNetworkState writes the two
 * connectivity flags, and NetWorkStatReceiver calls it on each broadcast; readers get the flags
 * through volatile fields without a lock. Every other value loads on first request and stays
 * cached until a refresh method reloads it. ":init" marks a string that is not loaded yet, and -1
 * a number. The operator codes are parsed from the operator strings, so they depend on those
 * getters.
 */
package com.cmcm.config;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cmcm.onews.network.NetworkType;
import com.cmcm.onews.util.OperatorUtils;
import com.cmcm.onews.util.PackageTimeUtils;

public class NetworkStateTracker {
    /**
     * Guarded by the synchronized getInstance, so the first caller's context decides which
     * application context is kept.
     */
    private static NetworkStateTracker instance;

    private Context context;
    /**
     * Volatile so values written by refreshNetworkState, on whatever thread runs it, reach
     * isConnected and isWifiConnected callers without locking; both stay false until the first
     * refresh.
     */
    private volatile boolean connected = false;
    private volatile boolean wifiConnected = false;

    private long firstInstallTime = -1;
    private long lastUpdateTime = -1;

    /**
     * Each lazy getter compares against ":init" and loads the string only while it still holds
     * that marker.
     */
    private String networkOperatorName = ":init";
    private String simOperatorName = ":init";
    private String networkOperator = ":init";
    private String simOperator = ":init";
    private String countryCode = ":init";

    /**
     * -1 means not parsed yet. It also stays -1 when the operator string is empty or not a number,
     * so each later call tries the parse again.
     */
    private int networkOperatorCode = -1;
    private int simOperatorCode = -1;

    private String simCountry = ":init";

    private long totalMemory = -1;

    private NetworkStateTracker(Context context) {
        // Keeps the application context, which lives as long as the process, instead of the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkStateTracker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateTracker(context);
        }
        return instance;
    }

    /**
     * Walks every network the ConnectivityManager reports. connected is set if any WIFI or MOBILE
     * network is connected, and wifiConnected only for WIFI; other type names are ignored.
     * Example: mobile up and Wi-Fi down gives connected true and wifiConnected false.
     */
    public void refreshNetworkState() {
        boolean newWifiConnected = false;
        boolean newConnected = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    newConnected = true;
                    newWifiConnected = true;
                }

            } else if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    newConnected = true;
                }
            }
        }

        // The results are built in locals and written only after the loop, so readers see the
        // previous values rather than a partial scan while the loop runs.
        connected = newConnected;
        wifiConnected = newWifiConnected;

        // The country code is reloaded on each refresh as well, replacing any value getCountryCode
        // cached.
        countryCode = NetworkType.getCountryCode(context);
    }

    /** The device's total memory in bytes, read once; 0 when the system does not tell. */
    public synchronized long getCachedLongA() {
        if (totalMemory == -1) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(info);
            }
            // Whatever is read here, including 0 when no ActivityManager is available, is kept for
            // good, because only -1 triggers another read.
            totalMemory = info.totalMem;
        }
        return totalMemory;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isWifiConnected() {
        return wifiConnected;
    }

    /**
     * Loaded on first call and cached; if PackageTimeUtils returns -1, the next call asks again.
     */
    public long getFirstInstallTime() {
        if (firstInstallTime == -1) {
            firstInstallTime = PackageTimeUtils.getFirstInstallTime(context);
        }
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        if (lastUpdateTime == -1) {
            lastUpdateTime = PackageTimeUtils.getLastUpdateTime(context);
        }
        return lastUpdateTime;
    }

    public synchronized String getNetworkOperatorName() {
        if (networkOperatorName.equals(":init")) {
            networkOperatorName = OperatorUtils.getNetworkOperatorName(context);
        }
        return networkOperatorName;
    }

    public synchronized String getSimOperatorName() {
        if (simOperatorName.equals(":init")) {
            simOperatorName = OperatorUtils.getSimOperatorName(context);
        }
        return simOperatorName;
    }

    /**
     * Parses the lazily loaded network operator string as an int, so "12345" gives 12345. An
     * empty, ":init" or non-numeric string leaves -1, and a parse error is printed and swallowed.
     * Calling getNetworkOperator from inside works because Java monitors are reentrant on the same
     * object.
     */
    public synchronized int getNetworkOperatorCode() {
        if (networkOperatorCode == -1) {
            try {
                if (!":init".equalsIgnoreCase(getNetworkOperator()) && !TextUtils.isEmpty(getNetworkOperator()))
                    networkOperatorCode = Integer.valueOf(getNetworkOperator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return networkOperatorCode;
    }

    /**
     * Same parsing as getNetworkOperatorCode, applied to the SIM operator string.
     */
    public synchronized int getSimOperatorCode() {
        if (simOperatorCode == -1) {
            try {
                if (!":init".equalsIgnoreCase(getSimOperator()) && !TextUtils.isEmpty(getSimOperator()))
                    simOperatorCode = Integer.valueOf(getSimOperator());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return simOperatorCode;
    }

    public synchronized String getNetworkOperator() {
        if (networkOperator.equals(":init")) {
            networkOperator = OperatorUtils.getNetworkOperator(context);
        }
        return networkOperator;
    }

    public synchronized String getSimOperator() {
        if (simOperator.equals(":init")) {
            simOperator = OperatorUtils.getSimOperator(context);
        }
        return simOperator;
    }

    public synchronized String getSimCountry() {
        if (simCountry.equals(":init")) {
            simCountry = OperatorUtils.getSimCountry(context);
        }
        return simCountry;
    }

    /**
     * Loads here only if refreshNetworkState has not already set the value.
     */
    public synchronized String getCountryCode() {
        if (countryCode.equals(":init")) {
            countryCode = NetworkType.getCountryCode(context);
        }
        return countryCode;
    }

    public synchronized void refreshNetworkOperator() {
        // The strings are reloaded here; networkOperatorCode is reset so it is parsed again from
        // the new operator.
        networkOperator = OperatorUtils.getNetworkOperator(context);
        networkOperatorName = OperatorUtils.getNetworkOperatorName(context);
        networkOperatorCode = -1;
    }

    /**
     * Reloads only the two SIM strings; simOperatorCode keeps the value it already holds, and the
     * method is not synchronized.
     */
    public void refreshSimOperator() {
        simOperator = OperatorUtils.getSimOperator(context);
        simOperatorName = OperatorUtils.getSimOperatorName(context);
    }
}
