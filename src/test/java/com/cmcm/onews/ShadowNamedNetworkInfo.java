package com.cmcm.onews;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * A network has the type name the system gives it ("WIFI", "MOBILE"): Robolectric makes its
 * networks without one, and the program reads the name of each network.
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {
    @RealObject
    private NetworkInfo info;

    @Implementation
    protected String getTypeName() {
        String name = ReflectionHelpers.getField(info, "mTypeName");
        return name != null ? name : ConnectivityManager.getNetworkTypeName(getType());
    }
}
