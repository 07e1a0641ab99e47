package com.cmcm.onews.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device's Android id, or the id the debug screen set in its place.
 */
public class AndroidIdUtil {

    public static String getAndroidId(Context context) {
        String debugId = DebugConfig.getInstance().getDebugAndroidId();
        if (!TextUtils.isEmpty(debugId)) {
            return debugId;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
