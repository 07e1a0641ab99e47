/*
 * Finds the device position through Android's LocationManager. locate() first tries the best
 * last-known fix and reports it if it is recent. Otherwise requestLocation registers one listener
 * per enabled provider. The listeners of one request share a set, and the static activeListeners
 * set marks which registrations are still live. The first fix goes through notifyLocation, which
 * unregisters the whole group and reports success. Disabled providers, bad status and per-provider
 * timeouts go through finishRequest, which reports failure only when the group's last listener
 * ends.
 */
package com.cmcm.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.cm.util.OpLog;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.util.PermissionUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalLocationProvider implements LocateListener{
    private final Context context;
    private final LocationManager locationManager;
    /**
     * Two fixes further apart in time than this are ranked by age alone in isBetterLocation.
     */
    private static final long MAX_TIME_DELTA_MS = TimeUnit.MINUTES.toMillis(2);
    /**
     * Oldest a last-known fix may be for locate() to report it instead of starting a live request.
     */
    private static final long CACHED_LOCATION_MAX_AGE_MS = TimeUnit.MINUTES.toMillis(15);
    /**
     * The timeout ends a pending listener with error 4. getTimeout gives the GPS provider 40 s and
     * every other provider 20 s.
     */
    private static final long NETWORK_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20);
    private static final long GPS_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(40);
    /**
     * Static, shared by all instances and requests. Membership tells notifyLocation and
     * finishRequest whether a listener still needs removeUpdates, so each listener is unregistered
     * and counted at most once.
     */
    private static final HashSet activeListeners = new HashSet();

    public LocalLocationProvider(Context context){
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns null without querying when neither fine nor coarse permission is granted. Otherwise
     * it collects the last-known fix of every provider, enabled or not, and returns the best one,
     * or null if no provider has a fix.
     */
    public static Location getLastKnownLocation(Context context, LocationManager manager ) {
            Location location = null;
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            } else {
                List<String> matchingProviders = manager.getAllProviders();
                List<Location> locations = new LinkedList<Location>();
                for (String provider : matchingProviders) {
                    Location l = null;
                    try {
                        l = manager.getLastKnownLocation(provider);
                    } catch (SecurityException ignore) {
                    }
                    if (l != null) {
                        locations.add(l);
                    }
                }
                location = pickBestLocation(locations);
            }
        return location;
    }

    /**
     * The first fix seeds the result and each later fix replaces it only if isBetterLocation
     * prefers it. An empty list gives null.
     */
    private static Location pickBestLocation(List<Location> locations) {
        Location bestResult = null;
        for (Location l : locations) {
            if (isBetterLocation(l, bestResult)) {
                bestResult = l;
            }
        }
        return bestResult;
    }


    /**
     * Example: a fix 3 minutes newer wins outright and one 3 minutes older loses. A fix 1 minute
     * newer with accuracy 50 against 30 (delta 20) wins only if it comes from the same provider.
     * That same-provider allowance ends once the delta exceeds 200.
     */
    public static boolean isBetterLocation(Location newLocation, Location currentBest) {
        if (newLocation == null) {
            return false;
        }

        if (currentBest == null) {
            // A new location is always better than no location
            return true;
        }

        long timeDelta = newLocation.getTime() - currentBest.getTime();
        boolean isSignificantlyNewer = timeDelta > MAX_TIME_DELTA_MS;
        boolean isSignificantlyOlder = timeDelta < -MAX_TIME_DELTA_MS;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // If the times between 2 locations are within a few minutes, choose the one with the best
        // accuracy.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBest.getAccuracy());
        // The float difference was truncated to int, so accuracies less than one metre apart count
        // as equal, and a newer fix then wins through timeDelta > 0.
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBest.getProvider());
        if (isMoreAccurate || (timeDelta > 0 && !isLessAccurate) || (timeDelta > 0 && !isSignificantlyLessAccurate && isFromSameProvider)) {
            return true;
        }

        return false;
    }

    private static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


    /**
     * Reports failure 2 when permission is missing or the check throws, and failure 3 when no
     * provider is enabled. Otherwise it registers a listener per enabled provider with no minimum
     * time or distance, and posts a timeout for each on the main looper. A null callback means
     * nothing is reported.
     */
    public static void requestLocation(Context context, final LocationManager manager, final LocateCallback callback) {
        try {
            if (!PermissionUtils.hasLocationPermission(context)) {
                if(callback != null){
                    callback.onFailure(2);
                }
                return;
            }
        }catch (Exception e){
            OpLog.log(LocalLocationProvider.class.getSimpleName(),"LocalLocationProvider request Exception:java.lang.SecurityException: \"passive\" location provider requires ACCESS_FINE_LOCATION permission");
            if (callback != null) {
                callback.onFailure(2);
            }
            return;
        }

        final List<String> providers = manager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            if (callback != null) {
                callback.onFailure(3);
            }
            return;
        }
        // This set is the group for this single request. All closures share it, so one fix can end
        // every provider's listener and the last listener to end can report the failure.
        final HashSet<LocationListener> listeners = new HashSet<LocationListener>();
        for (final String provider : providers) {
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    notifyLocation(manager, listeners, callback, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // Only out-of-service or temporarily-unavailable status ends this listener;
                    // AVAILABLE is ignored.
                    if (status == LocationProvider.OUT_OF_SERVICE
                            || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                        finishRequest(manager, listeners, this, callback, 3);
                    }
                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {
                    finishRequest(manager, listeners, this, callback, 3);
                }
            };
            listeners.add(listener);
            manager.requestLocationUpdates(provider, 0, 0, listener);
            activeListeners.add(listener);
            // If the listener has already ended when the timeout fires, finishRequest only drops
            // it from the group and reports nothing.
            Handler handler = new Handler(NewsSdk.INSTAMCE.getAppContext().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRequest(manager, listeners, listener, callback, 4);
                }
            }, getTimeout(provider));
        }
    }


    private static long getTimeout(String provider) {
        return TextUtils.equals(provider, LocationManager.GPS_PROVIDER)?
                GPS_TIMEOUT_MS:NETWORK_TIMEOUT_MS;
    }
    /**
     * Reports success only if at least one listener of the group was still live, so fixes arriving
     * after the group ended are dropped. A network fix is stamped with the current clock; other
     * fixes keep their own time.
     */
    static void notifyLocation(LocationManager manager,HashSet listeners, LocateCallback callback, Location location) {
        boolean notTimeoutRequest = false;
        if (listeners != null && !listeners.isEmpty()) {
            Iterator<LocationListener> itr = listeners.iterator();
            while (itr.hasNext()) {
                LocationListener l = itr.next();
                if (activeListeners.contains(l)) {
                    try {
                        manager.removeUpdates(l);
                    } catch (SecurityException ignore) {
                    }
                    activeListeners.remove(l);
                    notTimeoutRequest = true;
                }
            }
        }
        if (notTimeoutRequest && callback != null) {
            LocationData data = new LocationData();
            data.setLatitude(location.getLatitude());
            data.setLongitude(location.getLongitude());
            long gpsTime = location.getTime();
            boolean fromNetwork = TextUtils.equals(location.getProvider(), LocationManager.NETWORK_PROVIDER);
            long companyTime = fromNetwork ? System.currentTimeMillis() : gpsTime;
            callback.onSuccess(data, companyTime);
        }
    }

    /**
     * Drops the listener from the group. If it was still live, it is unregistered, and the error
     * is reported once the group is empty.
     */
    static void finishRequest (LocationManager manager,HashSet listeners, LocationListener listener, LocateCallback callback, int errorCode){
        if (listeners != null && listener != null) {
            listeners.remove(listener);
            if (activeListeners.contains(listener)) {
                try {
                    manager.removeUpdates(listener);
                } catch (SecurityException e) {
                }
                activeListeners.remove(listener);
                // Example: with GPS and network listeners, a disabled network provider leaves one
                // listener and reports nothing. The GPS timeout at 40 s then empties the group and
                // reports 4.
                if (listeners.size() == 0 && callback != null) {
                    callback.onFailure(errorCode);
                }
            }
        }
    }

    /**
     * Locate a position, first try to get location from local then request a new location
     * @param callback the callback to receive result whenever location is located or failed.
     */
    @Override
    public void locate(final LocateCallback callback) {
        Location lastLocation = getLastKnownLocation(context,locationManager);

        LocationData locationData = null;
        long companyTime = 0;
        if (lastLocation != null) {
            long now = System.currentTimeMillis();
            companyTime = lastLocation.getTime();
            // The cached fix is used only if its time is positive and it is either not in the past
            // or at most 15 minutes old. For example, a fix 10 minutes old is reported at once
            // with its own time, while one 20 minutes old leads to a live request.
            if (companyTime > 0 && (companyTime >= now || now - companyTime <= CACHED_LOCATION_MAX_AGE_MS)) {
                locationData = new LocationData();
                locationData.setLatitude(lastLocation.getLatitude());
                locationData.setLongitude(lastLocation.getLongitude());
            }
        }

        if (locationData != null) {
            if(callback != null){
                callback.onSuccess(locationData, companyTime);
            }
        } else {
            requestLocation(context,locationManager,callback);
        }
    }

    @Override
    public void stop() {
        // Because activeListeners is static, this removes the live listeners of every request.
        // Pending timeouts then find nothing live and report no failure.
        Iterator iter = activeListeners.iterator();
        while (iter.hasNext()) {
            try {
                locationManager.removeUpdates((LocationListener) iter.next());
            } catch (SecurityException e) {
                // ignored
            }
        }
        activeListeners.clear();
    }
}
