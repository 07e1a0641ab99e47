package com.cmcm.onews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * Whether the app may use the network now: a network must be connected, and the user must not
 * have restricted this app's background data (Data Saver) while on a metered network.
 */
public class NetworkAccessUtil {

    public static boolean isAllowAccessNetwork(Context context) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null && manager.isActiveNetworkMetered()
                    && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                return false;
            }
        }
        return true;
    }
}
