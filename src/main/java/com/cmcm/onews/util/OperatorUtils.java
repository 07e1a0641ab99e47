package com.cmcm.onews.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The mobile operator and SIM as the telephony service reports them; "" when there is no phone
 * radio or the value cannot be read.
 */
public class OperatorUtils {

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** MCC+MNC of the network the phone is registered on, e.g. "40445". */
    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : orEmpty(tm.getNetworkOperator());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : orEmpty(tm.getNetworkOperatorName());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** MCC+MNC of the SIM's provider. */
    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : orEmpty(tm.getSimOperator());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getSimOperatorName(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : orEmpty(tm.getSimOperatorName());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The SIM's ISO country code, e.g. "in". */
    public static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : orEmpty(tm.getSimCountryIso());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
