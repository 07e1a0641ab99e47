package com.cmcm.onews.util;

import android.widget.Toast;

import com.cmcm.onews.sdk.NewsSdk;

/**
 * A short toast of a string resource on the SDK's application context.
 */
public class ToastUtil {

    public static void show(int resId) {
        if (NewsSdk.INSTAMCE.getAppContext() != null) {
            Toast.makeText(NewsSdk.INSTAMCE.getAppContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
