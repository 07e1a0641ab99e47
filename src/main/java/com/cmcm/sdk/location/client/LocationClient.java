package com.cmcm.sdk.location.client;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.cmcm.onews.sdk.NewsSdk;

import java.util.List;

/**
 * Client of the system location service. requestLocation asks each enabled network or GPS
 * provider for one fresh fix, which the system keeps as that provider's last-known location for
 * the next locate (LocalLocationProvider) to find.
 */
public enum LocationClient {
    INSTAMCE;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Asks for one fix from each enabled network and GPS provider, on the main looper, in place
     * of any request still waiting. Without permission or an enabled provider nothing is asked.
     */
    @SuppressWarnings("MissingPermission")
    public synchronized void requestLocation() {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.removeUpdates(listener);
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                if (LocationManager.NETWORK_PROVIDER.equals(provider) || LocationManager.GPS_PROVIDER.equals(provider)) {
                    manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // permission withdrawn since the caller checked it
        }
    }
}
