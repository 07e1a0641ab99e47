package com.cmcm.onews.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The kind of network the device is on, and what the mobile network tells about the country.
 */
public enum NetworkType {
    NO,
    WIFI,
    MOBILE;

    /** The network the device is connected to now; NO when none. */
    public static NetworkType of(Context context) {
        if (context == null) {
            return NO;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NO;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    /**
     * The upper-case ISO country code of the mobile network, else of the SIM; "" when neither
     * is known.
     */
    public static String getCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony == null) {
                return "";
            }
            String code = telephony.getNetworkCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = telephony.getSimCountryIso();
            }
            return code == null ? "" : code.toUpperCase(Locale.US);
        } catch (SecurityException e) {
            return "";
        }
    }
}
