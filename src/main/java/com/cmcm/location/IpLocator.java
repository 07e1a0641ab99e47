/*
 * Finds the current city from stored coordinates: locate reads latitude and longitude from
 * ConfigManager and starts an AsyncTask on the thread pool that calls WifiLocator.locateCity. The
 * result reaches the callback in onPostExecute, as onSuccess with the current time in
 * milliseconds, or as onFailure with the error code WifiLocator reported after the call. stop does
 * nothing, so a started lookup always runs to its end.
 */
package com.cmcm.location;

import android.content.Context;
import android.os.AsyncTask;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.weather.data.WeatherDataManager;

public class IpLocator implements LocateListener {

    private final Context context;

    public IpLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void locate(LocateCallback callback) {
        // Coordinates are read through NewsSdk's application context, not the stored context
        // field.
        ConfigManager configManager = ConfigManager.getInstance(NewsSdk.INSTAMCE.getAppContext());
        double latitude = configManager.getLatitude();
        double longitude = configManager.getLongitude();
        locateByIp(latitude, longitude, callback);
    }

    @Override
    public void stop() {
    }

    private void locateByIp(final double latitude, final double longitude, final LocateCallback callback) {
        // Without a callback no task is started, since its result would have nowhere to go.
        if (callback == null) {
            return;
        }
        AsyncTask<Void, Void, LocationData> task = new AsyncTask<Void, Void, LocationData>() {
            // Written on the worker thread and read in onPostExecute on the main thread, hence
            // volatile.
            private volatile int errorCode;

            @Override
            protected LocationData doInBackground(Void... params) {
                return locateCity(params);
            }

            @Override
            protected void onPostExecute(LocationData locationData) {
                onLocateResult(locationData);
            }

            protected LocationData locateCity(Void... params) {
                LocationData locationData = null;
                try {
                    WeatherDataManager.log("locateCityByIp start");
                    locationData = WifiLocator.locateCity(latitude,longitude);
                    WeatherDataManager.log("locateCityByIp end,locationData=" + locationData);
                } catch (Exception e) {
                }
                // Read whether or not the lookup succeeded; it is used only when locationData is
                // null.
                errorCode = WifiLocator.getErrorCode();
                return locationData;
            }

            protected void onLocateResult(LocationData locationData) {
                if (locationData != null) {
                    callback.onSuccess(locationData, System.currentTimeMillis());
                } else {
                    callback.onFailure(errorCode);
                }
            }
        };
        // The thread pool lets this task run alongside other AsyncTasks instead of waiting in the
        // serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
