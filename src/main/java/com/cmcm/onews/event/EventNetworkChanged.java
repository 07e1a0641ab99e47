package com.cmcm.onews.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cmcm.onews.network.NetworkType;

/**
 * The device's network changed: which network it is on now, whether one is available and whether
 * it is connected.
 */
public class EventNetworkChanged extends NewsEvent {
    private final NetworkType networkType;
    private final boolean available;
    private final boolean connected;

    public EventNetworkChanged(NetworkType networkType, boolean available, boolean connected) {
        this.networkType = networkType == null ? NetworkType.NO : networkType;
        this.available = available;
        this.connected = connected;
    }

    /** The event for the network the device is on now. */
    public static EventNetworkChanged now(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return new EventNetworkChanged(NetworkType.of(context), info != null && info.isAvailable(),
                info != null && info.isConnected());
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "EventNetworkChanged(" + networkType + (connected ? ", connected" : available ? ", available" : "") + ")";
    }
}
