package com.cmcm.onews.sdk;

import android.content.Context;

/**
 * Storage the host lends the SDK: one saved value (the SDK keeps its locale tag there), a hook
 * that lets the host release what a closed news page left registered, and the host's log switch.
 */
public interface ValueStore {
    String getStoredValue(Context context);

    void storeValue(Context context, String value);

    void attachNews();

    boolean isLogEnabled();
}
