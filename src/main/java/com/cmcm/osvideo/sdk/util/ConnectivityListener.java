package com.cmcm.osvideo.sdk.util;

import android.content.Context;
import android.content.Intent;

/**
 * Told of connectivity broadcasts through BroadcastManager.
 */
public interface ConnectivityListener {
    void onConnectivityChanged(Context context, Intent intent);
}
