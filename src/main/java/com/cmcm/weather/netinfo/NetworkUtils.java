/*
 * Reads the connectivity, Wi-Fi and telephony system services to report connection state, the
 * Wi-Fi BSSID, serving cell ids, Wi-Fi scan results, a network generation label and the SIM's
 * country and network codes. Most helpers catch exceptions and fall back to false, null or a
 * caller-given default instead of throwing. The BSSID and scan results are gated by
 * isFeatureEnabled, which asks ConfigManager whether the feature is supported.
 */
package com.cmcm.weather.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;

import java.util.HashMap;
import java.util.List;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName();
    private static String lastBssid = null;

    /**
     * CONNECTING counts as connected here. A missing service, absent Wi-Fi info or any exception
     * gives false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnect = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            try {
                NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info == null) {
                    isWifiConnect = false;
                } else {
                    State wifiState = info.getState();
                    isWifiConnect =
                            (wifiState == State.CONNECTED || wifiState == State.CONNECTING);
                }

            } catch (Exception e) {
                isWifiConnect = false;
            }
        }
        return isWifiConnect;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Mobile is checked first and returns true at once. Each lookup has its own try, so a
        // failure on the mobile side still lets Wi-Fi be checked. Only these two types are
        // consulted, so a device on any other transport reports false. As with Wi-Fi, CONNECTING
        // counts as connected.
        boolean res = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            NetworkInfo info = null;
            try {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info != null) {
                    State gprsState = info.getState();
                    res = (gprsState == State.CONNECTED || gprsState == State.CONNECTING);
                    if (res) {
                        return true;
                    }
                }
            } catch (Exception e) {}

            try {
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    State wifiState = info.getState();
                    res = (wifiState == State.CONNECTED || wifiState == State.CONNECTING);
                    if (res) {
                        return true;
                    }
                }
            } catch (Exception e) {}
        }
        return res;
    }

    /**
     * The feature check uses NewsSdk's application context rather than the given one, and when the
     * feature is off it returns an empty string, not defValue. Otherwise a null or empty BSSID, a
     * missing service or an exception all yield defValue.
     */
    @SuppressWarnings("JavaDoc")
    public static String getWifiBssid(Context context,
                                      String defValue) {
        String bssid = "";
        try {
            if (!isFeatureEnabled(NewsSdk.INSTAMCE.getAppContext())) {
                return "";
            } else {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (null != manager) {
                    WifiInfo info = manager.getConnectionInfo();
                    if (null != info) {
                        bssid = info.getBSSID();
                    }
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(bssid)) {
            bssid = defValue;
        }
        return bssid;
    }

    /**
     * 获取当前状态下的cid lac信息
     */
    public static HashMap getCellInfo(Context context) {
        // Returns a map with string values under "cid" and "lac". It returns null for phone types
        // other than GSM and CDMA, when no cell location is known, or when any exception escapes,
        // such as a cast failure if the location object does not match the phone type.
        HashMap info = null;
        try {
            TelephonyManager manager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != manager) {
                switch (manager.getPhoneType()) {
                    case TelephonyManager.PHONE_TYPE_GSM: {
                        GsmCellLocation cellLocation = (GsmCellLocation) manager.getCellLocation();
                        if (null != cellLocation) {
                            info = new HashMap();
                            // A failing put is ignored, so the map may come back empty or holding
                            // only cid.
                            try {
                                // GsmCellLocation reports -1 for an unknown id, which is stored as
                                // the string "-1".
                                info.put("cid", String.valueOf(cellLocation.getCid()));
                                info.put("lac", String.valueOf(cellLocation.getLac()));
                            } catch (Exception e) {
                            }
                        }
                    }
                        break;
                    case TelephonyManager.PHONE_TYPE_CDMA: {
                        CdmaCellLocation cellLocation = (CdmaCellLocation) manager.getCellLocation();
                        if (null != cellLocation) {
                            info = new HashMap();
                            try {
                                // For CDMA, the base station id fills "cid" and the network id
                                // fills "lac".
                                info.put("cid", String.valueOf(cellLocation.getBaseStationId()));
                                info.put("lac", String.valueOf(cellLocation.getNetworkId()));
                            } catch (Exception e) {
                            }
                        }
                    }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Returns the Wi-Fi scan results, only when the feature is enabled and Wi-Fi is on.
     */
    public static List getWifiScanResults(Context context) {
        // Also returns null when the service is missing or a call throws. Unlike getWifiBssid, the
        // feature check here uses the context passed in.
        List results = null;
        if (!isFeatureEnabled(context)) {
            results = null;
        } else {
            try {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (null != manager && manager.isWifiEnabled()) {
                    results = manager.getScanResults();
                }
            } catch (Exception e) {
            }
        }
        return results;
    }

    /**
     * The active network decides the result: Wi-Fi gives "wifi", and any other active type is
     * labelled from the telephony network type. No active network, an unknown or unlisted type, or
     * an exception gives defValue.
     */
    public static String getNetworkType(Context appCtx, String defValue) {
        String networkType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (null != activeNetworkInfo) {
                    int type = activeNetworkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        networkType = "wifi";
                    } else {
                        TelephonyManager manager = (TelephonyManager) appCtx.getSystemService(Context.TELEPHONY_SERVICE);
                        if (null != manager) {
                            int netType = manager.getNetworkType();
                            // HSDPA and HSUPA map to "3.5g", while HSPA and HSPA+ map to "3g". For
                            // example, LTE gives "4g" and EDGE gives "2g".
                            switch (netType) {
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                    networkType = "";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    networkType = "2g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    networkType = "3g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    networkType = "4g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    networkType = "3.5g";
                                    break;
                                default:
                                    networkType = "";
                                    break;
                            }
                        }
                    }
                } else {
                    networkType = "";
                }
            }
        } catch (Exception e) {
            networkType = "";
        }
        // An empty label becomes defValue, so with defValue "none" a device with no active network
        // returns "none".
        return TextUtils.isEmpty(networkType) ? defValue : networkType;
    }

    /**
     * The MCC is the first three digits of the SIM operator code, so "310260" gives "310". A null
     * context or a code shorter than three characters gives null.
     */
    public static String getSimMcc(Context context){
        if(context == null){
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mcc = null;
        String simOperator = tm.getSimOperator();
        if (simOperator != null && simOperator.length() >= 3) {
            mcc = simOperator.substring(0, 3);
        }

        return mcc;
    }

    public static String getSimMnc(Context context){

        if(context == null){
            return null;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mnc = null;
        String simOperator = tm.getSimOperator();
        // Needs at least five characters because an MNC has two or three digits after the
        // three-digit MCC: "23415" gives "15" and "310260" gives "260".
        if (simOperator != null && simOperator.length() >= 5) {
            mnc = simOperator.substring(3);
        }
        return mnc;
    }

    /**
     * A null context reports the feature as off.
     */
    public static boolean isFeatureEnabled(Context context) {
        return context == null ? false : ConfigManager.getInstance(context).isSupported();
    }
}
