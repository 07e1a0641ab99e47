package com.cmcm.onews.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device facts sent with location look-ups.
 */
public class DeviceUtils {

    /** The id the location server knows this device by: its Android id, "" when unknown. */
    public static String getUserId(Context context) {
        String id = AndroidIdUtil.getAndroidId(context);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * The cell radio as geolocation requests name it: "lte", "wcdma", "gsm" or "cdma"; the
     * fallback when there is no phone radio or it cannot be read.
     */
    public static String getRadioType(Context context, String fallback) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return fallback;
            }
            switch (tm.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "cdma";
                case TelephonyManager.PHONE_TYPE_GSM:
                    int type = tm.getNetworkType();
                    if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                        return "lte";
                    }
                    if (type == TelephonyManager.NETWORK_TYPE_UMTS || type == TelephonyManager.NETWORK_TYPE_HSPA
                            || type == TelephonyManager.NETWORK_TYPE_HSDPA || type == TelephonyManager.NETWORK_TYPE_HSUPA
                            || type == TelephonyManager.NETWORK_TYPE_HSPAP) {
                        return "wcdma";
                    }
                    return "gsm";
                default:
                    return fallback;
            }
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
