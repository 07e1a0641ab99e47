/*
 * Runs periodic location lookups and the weather refresh that follows them. start builds the
 * provider list and starts PermanentService at once with a location-update intent. It also sets a
 * repeating alarm that sends the same intent every four hours. handleIntent accepts those intents,
 * drops wrong actions and overlapping runs, checks the feature switch, then tries providers one at
 * a time until one returns recent data. A fresh result stores coordinates in ConfigManager and
 * asks WeatherDataManager for an update; if every provider fails, a failure is recorded. The
 * running flag is the only guard against overlapping runs.
 */
package com.cmcm.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cm.util.OpLog;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.ServiceConfig;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.sdk.location.client.LocationClient;
import com.cmcm.util.PermissionUtils;
import com.cmcm.weather.data.WeatherDataManager;
import com.cmcm.weather.location.CityListManager;
import com.cmcm.weather.netinfo.NetworkUtils;
import com.cmcm.weather.netinfo.RefreshReason;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LocationUpdater {
    private static final String TAG = "LocationUpdateService";

    /**
     * Serves both as the alarm period and as the maximum age a provider's location may have: 4 h =
     * 14,400,000 ms.
     */
    static final long updateInterval = TimeUnit.HOURS.toMillis(4);

    /**
     * Volatile for the double-checked locking in getInstance, so a thread that skips the lock
     * still sees a fully built instance.
     */
    private static volatile LocationUpdater instance = null;

    /**
     * True from the moment handleIntent accepts an intent until updateLocation or finishLocation
     * ends the run; while it is set, new update intents are dropped.
     */
    private boolean running = false;
    /**
     * Set once the alarm has been registered; cancelAlarm does nothing before then.
     */
    private boolean alarmSet = false;

    private final Context context;

    public static LocationUpdater getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationUpdater.class) {
                if (instance == null) {
                    instance = new LocationUpdater(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private LocationUpdater(Context context) {
        this.context = context;
    }

    /**
     * Tried in list order on each run, so the local provider gets the first chance and the IP
     * locator is the fallback.
     */
    private ArrayList<LocateListener> providers = new ArrayList<>();

    /**
     * Initialize the location updates and service
     */
    public void start() {
        // Filled only when empty, so calling start twice does not add providers twice; stop clears
        // the list, so a later start rebuilds it.
        if (providers.isEmpty()) {
            providers.add(new LocalLocationProvider(context));
            providers.add(new IpLocator(context));
        }

        OpLog.log(TAG, "initOnPermanentServiceCreate");

        PendingIntent updateIntent = createPendingIntent();
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        try {
            // Cancelling first removes any alarm left from an earlier start, since this
            // PendingIntent matches the one registered then.
            alarmManager.cancel(updateIntent);
            // Requests an update right away instead of waiting for the alarm.
            startLocationService(1);

            // Trigger time 0 lies in the past, so the alarm goes off as soon as possible and then
            // every four hours; RTC alarms do not wake a sleeping device.
            alarmManager.setRepeating(AlarmManager.RTC, 0,
                    updateInterval, updateIntent);
            alarmSet = true;
            OpLog.log(TAG, "initOnPermanentServiceCreate setAlarm");
        } catch (Exception e) {
            log("cannot setup auto-location: "
                    + e.getClass().getSimpleName() + " " + e.getMessage());
        }
    }

    /**
     * Stop the location updates and service
     */
    public void stop() {
        // Stops every provider, then empties the list so the next start creates new ones.
        if (null != providers) {
            for (LocateListener provider : providers) {
                provider.stop();
            }

            providers.clear();
        }

        cancelAlarm();
    }

    private void cancelAlarm() {
        if (alarmSet) {
            PendingIntent updateIntent = createPendingIntent();
            AlarmManager alarmManager = (AlarmManager)
                    context.getSystemService(Context.ALARM_SERVICE);

            try {
                alarmManager.cancel(updateIntent);
            } catch (Exception ignored) {

            }
        }
    }


    private void startLocationService(int type) {
        try {
            context.startService(createIntent(type));
        } catch (Exception e) {
            OpLog.log(TAG, "startImeditely locate:" + e);
        }
    }

    /**
     * Builds the explicit intent for PermanentService; its action is the one handleIntent checks
     * for.
     */
    private Intent createIntent(int type) {
        Intent updateIntent = new Intent();
        updateIntent.setPackage(context.getPackageName());
        updateIntent.setClass(context, PermanentService.class);
        updateIntent.setAction("com.newsrepublic.service.ACTION_LOCATION_UPDATE");
        updateIntent.putExtra("cheOnAppUsageChangeExck_type", 19);
        updateIntent.putExtra("from_1", type);
        return updateIntent;
    }

    /**
     * Request code 4100 with FLAG_UPDATE_CURRENT. Intent matching ignores extras, so every call
     * yields a PendingIntent equal to the registered one, and that lets cancel find the alarm.
     */
    private PendingIntent createPendingIntent() {
        Intent updateIntent = createIntent(1);
        PendingIntent pending = PendingIntent.getService(context, 4100,
                updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pending;
    }

    /**
     * Runs one location update. It returns early on a null intent, a different action, a run
     * already in progress, or a disabled feature; only the last of these records a failure.
     */
    public void handleIntent(Intent it) {
        log("handleLocationIntent");
        if (null == it) {
            log("location return-0");
            return;
        }

        String action = it.getAction();
        if (!"com.newsrepublic.service.ACTION_LOCATION_UPDATE".equals(action)) {
            log("location return-1");
            return;
        }

        if (running) {
            log("handleLocationIntent() action_location_update, "
                    + "mbRuningUpdate == true, return");
            log("location return-2");
            return;
        }

        if (!NetworkUtils.isFeatureEnabled(NewsSdk.INSTAMCE.getAppContext())) {
            finishLocation(0);
            log("location return-3");
            return;
        }

        it.getIntExtra("from_1", 1);
        // Set before locate, so any intent arriving while providers work is dropped at the running
        // check.
        running = true;

        try {
            locate();
        } catch (Exception e) {
            // If starting the providers throws, a failure is recorded and running is cleared so
            // the next alarm can start a new run.
            finishLocation(5);
        }
    }

    private void locate() {
        // Each run consumes its own copy of the providers, leaving the list intact for later runs.
        ArrayDeque<LocateListener> queue = new ArrayDeque<>(providers);

        tryNextProvider(queue);

        // Separately from the provider chain, asks LocationClient for a location when location
        // permission is held.
        final boolean hasPermission = PermissionUtils.hasLocationPermission(context);
        if (hasPermission) {
            LocationClient.INSTAMCE.requestLocation();
        }
    }

    /**
     * Takes one provider from the queue and locates with it. Its callback either ends the run with
     * valid data or calls this method again with the same queue, so each provider is tried at most
     * once per run. An empty or null queue ends the run through finishLocation(0), which records a
     * failure.
     */
    private void tryNextProvider(ArrayDeque<LocateListener> providerQueue) {
        if (providerQueue == null || providerQueue.size() <= 0) {
            finishLocation(0);
            return;
        } else {
            final LocateListener provider = providerQueue.poll();

            if (provider instanceof LocalLocationProvider) {
                OpLog.log(TAG, "try locate with LocalLocationProvider");
            } else if (provider instanceof IpLocator) {
                OpLog.log(TAG, "try locate with IpLocationProvider");
            }

            final ArrayDeque<LocateListener> queue = providerQueue;

            provider.locate(new LocateCallback() {
                @Override
                public void onSuccess(LocationData locationData, long updateTime) {
                    if (provider instanceof LocalLocationProvider) {

                    } else if (provider instanceof IpLocator) {

                    }

                    long currentTime = System.currentTimeMillis();

                    boolean isValidData = false;

                    // Negative times are invalid and times at or after now are valid; otherwise
                    // the data must be at most updateInterval old. Example: data 3 h old is
                    // 10,800,000 ms, within 14,400,000, so it is used. Data 5 h old is 18,000,000
                    // ms, so the next provider is tried.
                    if (updateTime < 0) {
                        isValidData = false;
                    } else if (updateTime >= currentTime) {
                        isValidData = true;
                    } else if (currentTime - updateTime > updateInterval){
                        isValidData = false;
                    } else {
                        isValidData = true;
                    }

                    if (isValidData) {
                        triggerCityWeather(locationData, updateTime, queue);
                    } else {
                        String displayName = provider.getClass().getSimpleName();
                        if (provider instanceof LocalLocationProvider) {
                            displayName = "LocalLocationProvider";
                        } else if (provider instanceof IpLocator) {
                            displayName = "IpLocationProvider";
                        }

                        OpLog.log(TAG, String.format("this %s locationData updated is over %d time", displayName, TimeUnit.MILLISECONDS.toHours(updateInterval)));
                        tryNextProvider(queue);
                    }
                }

                @Override
                public void onFailure(int fail) {
                    if (provider instanceof LocalLocationProvider) {
                        OpLog.log(TAG, String.format("this %s request Location failed by reason(code=%s)", "LocalLocationProvider", LocateErrors.describeFailReason(fail)));

                    } else if (provider instanceof IpLocator) {
                        OpLog.log(TAG, String.format("this %s request Location failed by reason(code=%s)", "IpLocationProvider", LocateErrors.describeError(fail)));

                    }
                    tryNextProvider(queue);
                }
            });
        }
    }

    /**
     * Null data is ignored; otherwise the location goes on to updateLocation.
     */
    final void triggerCityWeather(LocationData locationData, long updateTime, ArrayDeque<LocateListener> providerQueue) {
        if (locationData != null) {
            OpLog.log(TAG, "try to trige city weather of city (" + locationData.getLatitude() + ";" + locationData.getLongitude() + ")");

            updateLocation(locationData, updateTime);
        }
    }

    /**
     * Records a successful update, stores the coordinates, and passes the display name and city
     * code to doNothingPair in ConfigManager. It then ends the run before asking for weather.
     */
    private void updateLocation(LocationData locationData, long time) {
        ConfigManager.getInstance(context).recordLocationUpdate(true);
        String triggerName;

        triggerName = locationData.getCityCode();

        ConfigManager.getInstance(context).setLatitudeFromLocateCity(locationData.getLatitude());
        ConfigManager.getInstance(context).setLongitudeFromLocateCity(locationData.getLongitude());
        ConfigManager.getInstance(context).doNothingPair(locationData.getDisplayName(), triggerName);

        running = false;

        // Without a manually chosen city, weather is requested for the located coordinates,
        // wrapped in an ILocationData that is otherwise invalid. With such a city, a first update
        // is requested and the coordinates are not passed.
        if (!CityListManager.getInstance().hasManualSelectedCity()) {
            ILocationData data = LocationDataFactory.createInvalid();
            data.setLatitude(locationData.getLatitude());
            data.setLongitude(locationData.getLongitude());
            OpLog.log(TAG, "triggerUpdateCityWeather with Latitude and Longitude");
            WeatherDataManager.getInstance().requestVoidCityUpdate(data, RefreshReason.LOCATION_SUCCESSED);
        } else {
            WeatherDataManager.getInstance().requestFirstUpdate(RefreshReason.LOCATION_SUCCESSED);
        }
    }

    /**
     * Any type other than 1 records a failed update; the shown callers pass 0 and 5, so both
     * record failures. running is cleared either way.
     */
    private void finishLocation(int type) {
        if (type != 1) {
            ConfigManager.getInstance(context).recordLocationUpdate(false);
        }
        running = false;
    }

    public static void log(String str) {
        if (ServiceConfig.isLogSilenced() || !ServiceConfig.isLogEnabled()) {
        }
    }
}
