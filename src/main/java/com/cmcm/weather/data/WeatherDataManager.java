/*
 * Keeps an in-memory weather cache keyed by location and coordinates refreshes across the app's
 * processes. In the service process, startListening registers the update actions and a city-list
 * observer, and every refresh path ends in updateCityWeather. That method checks network
 * permission, the in-flight map and a one-hour timestamp per city and source before fetchWeather
 * calls WeatherRequestManager. A successful fetch fills the service cache and is broadcast under
 * nr_weather2_cache_accessable. Any process that called start copies the broadcast model into its
 * own cache and notifies weatherUpdatedUri, which registerObserver listeners watch; other
 * processes ask for refreshes through broadcasts.
 */
package com.cmcm.weather.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cm.util.OpLog;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.ProcessHelper;
import com.cmcm.onews.util.BackgroundThread;
import com.cmcm.onews.util.NetworkAccessUtil;
import com.cmcm.weather.WeatherRequestConfig;
import com.cmcm.weather.WeatherSettings;
import com.cmcm.weather.location.CityListManager;
import com.cmcm.weather.netinfo.NetworkUtils;
import com.cmcm.weather.netinfo.RefreshReason;
import com.obsarel.weather.request.ResultCode;
import com.obsarel.weather.request.WeatherRequestManager;
import com.obsarel.weather.request.local.WeatherCallback;
import com.obsarel.weather.request.source.WeatherSource;
import com.obsarel.weather.request.requester.RequestCallback;
import com.obsarel.weather.request.requester.RequestResult;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;
import com.obsarel.weather.request.model.WeatherData;
import com.obsarel.weather.request.util.LocationNames;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WeatherDataManager {

    public static final String TAG = WeatherDataManager.class.getSimpleName();
    private static volatile WeatherDataManager instance = null;
    /**
     * Shared placeholder that getWeatherData returns for a null city or a cache miss, so callers
     * never get null; every such caller gets this same object.
     */
    private static final CityWeatherDataModel emptyModel = new CityWeatherDataModel(null);

    /**
     * Used only to format the current weather's update time in the success log; Locale.US keeps
     * the digits independent of the device locale.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Content URI that notifyWeatherUpdated signals and that observers added through
     * registerObserver listen on.
     */
    private static final Uri weatherUpdatedUri = WeatherDataFileContentProvider.buildObserverUri("weather_updated", true);

    /**
     * Lazily creates the single manager, synchronized so concurrent first callers share one
     * instance; the constructor's process check runs only at this first call.
     */
    public static synchronized WeatherDataManager getInstance() {
        if (instance == null) {
            instance = new WeatherDataManager();
        }
        return instance;
    }

    /**
     * started is set by start and also tells stopListening whether to keep the cache action;
     * alarmStarted is set by startListening and cleared by stopListening, guarding both against
     * repeats.
     */
    private volatile boolean started;
    private volatile boolean alarmStarted;
    private Object lock = new Object();

    /**
     * Registered only by startListening, so it runs on the main looper in the service process;
     * each listed city is refreshed with isManual true but still goes through the in-flight and
     * one-hour checks.
     */
    private ContentObserver cityListObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            updateCityList(true, RefreshReason.CITY_LIST_CHANGED);
            onCacheChanged();
        }
    };

    private BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every case reads the optional request source extra and falls back to
            // RefreshReason.DEFAULT when it is absent.
            switch (action) {
                case "nr_weather2_update_city": {
                    ILocationData city = intent.getParcelableExtra("nr_weather2_extra_city");
                    // The city extra is required here; without it an IllegalArgumentException
                    // leaves onReceive.
                    if (city == null) throw new IllegalArgumentException();
                    RefreshReason extraSource = (RefreshReason) intent.getSerializableExtra("nr_weather2_extra_req_source");
                    RefreshReason reqSrc = extraSource == null ? RefreshReason.DEFAULT : extraSource;
                    boolean isManual = intent.getBooleanExtra("nr_weather2_extra_is_manual", false);
                    updateCityWeather(city, isManual, reqSrc);
                    break;
                }
                case "nr_weather2_update_all": {
                    RefreshReason extraSource = (RefreshReason) intent.getSerializableExtra("nr_weather2_extra_req_source");
                    RefreshReason reqSrc = extraSource == null ? RefreshReason.DEFAULT : extraSource;
                    updateAllCities(reqSrc);
                    break;
                }
                case "nr_weather2_update_first": {
                    RefreshReason extraSource = (RefreshReason) intent.getSerializableExtra("nr_weather2_extra_req_source");
                    RefreshReason reqSrc = extraSource == null ? RefreshReason.DEFAULT : extraSource;
                    updateCurrentCity(reqSrc);
                    break;
                }
                case "nr_weather2_update_voidcity": {
                    RefreshReason extraSource = (RefreshReason) intent.getSerializableExtra("nr_weather2_extra_req_source");
                    RefreshReason reqSrc = extraSource == null ? RefreshReason.DEFAULT : extraSource;
                    ILocationData city = intent.getParcelableExtra("nr_weather2_extra_city");
                    // Only void cities go on; anything else is logged and dropped, and
                    // updateVoidCity checks again.
                    if (city != null && city.isVoidCity()) {
                        updateVoidCity(city, reqSrc);
                    } else {
                        log("action_get_weather_voidcity,param is not void city");
                    }
                    break;
                }
                case "nr_weather2_cache_accessable": {
                    try {
                        // Sent by broadcastLoadedCache after a successful fetch; observers are
                        // notified even when an extra is missing, and errors while reading the
                        // parcels are caught and printed so later broadcasts still arrive.
                        CityWeatherDataModel model = intent.getParcelableExtra("nr_weather2_extra_loaded_cache");
                        ILocationData cache_city = intent.getParcelableExtra("nr_weather2_extra_city");
                        if (model != null && cache_city != null) {
                            weatherCache.put(cache_city, model);
                        }
                        notifyWeatherUpdated();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

        }
    };

    /**
     * Only the service process gets updatingCities and executor; elsewhere they stay null, so
     * every path that touches updatingCities first calls assertServiceProcess.
     */
    private WeatherDataManager() {
        if (ProcessHelper.isServiceProcess()) {
            updatingCities = new ConcurrentHashMap<>();
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Maps location to CityWeatherDataModel and is filled by prefetch, fetchWeather and the cache
     * broadcast; ConcurrentHashMap rejects null keys, which is why getWeatherData tests for a null
     * city first.
     */
    Map weatherCache = new ConcurrentHashMap<>();
    // Cities with a request in flight; only created in the service process.
    Map updatingCities;
    private Executor executor;

    /**
     * Runs once per process: it initialises the request manager, registers only the cache action,
     * and under Locale.US preloads weather for every listed city on the background thread. started
     * is set last, inside the lock, so a concurrent second call waits and then returns.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        WeatherRequestManager.getInstance().init(new WeatherRequestConfig());

        Context context = NewsSdk.INSTAMCE.getAppContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("nr_weather2_cache_accessable");
        registerAppReceiver(context, weatherReceiver, filter);

        if (Locale.US.equals(Locale.getDefault())) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    prepareWeather();
                }
            });
        }
        started = true;
    }

    /**
     * Holds the manager's lock while it queues one fetchCityWeather per listed city; each non-null
     * result is cached, then the service process runs onCacheChanged while other processes notify
     * weatherUpdatedUri. A null list logs 0 and does nothing.
     */
    final synchronized
    void prepareWeather() {
        CityListManager cityListManager = CityListManager.getInstance();
        List list = cityListManager.getCityList();
        WeatherSource source = WeatherSettings.getWeatherSource();
        log(String.format("prepareWeather for cityList %d", list != null ? list.size() : 0));
        if (list != null) {
            for (final ILocationData data : (List<ILocationData>) list) {
                WeatherRequestManager.getInstance().fetchCityWeather(data, source, new WeatherCallback() {
                    @Override
                    public void onResult(CityWeatherDataModel model) {
                        if (model != null) {
                            weatherCache.put(data, model);
                            if (ProcessHelper.isServiceProcess()) {
                                onCacheChanged();
                            } else {
                                notifyWeatherUpdated();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Service process only; a second call does nothing until stopListening. Registers the update
     * actions and the city-list observer, then, under Locale.US only, posts a current-city refresh
     * 1.5 s later on the background thread.
     */
    public synchronized void startListening() {
        if (alarmStarted) {
            return;
        }
        ProcessHelper.assertServiceProcess();
        Context context = NewsSdk.INSTAMCE.getAppContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction("nr_weather2_update_all");
        filter.addAction("nr_weather2_update_first");
        filter.addAction("nr_weather2_update_city");
        filter.addAction("nr_weather2_update_voidcity");
        registerAppReceiver(context, weatherReceiver, filter);

        // Lets city-list edits drive cityListObserver until stopListening removes it.
        CityListManager.getInstance().registerObserver(cityListObserver);
        if (Locale.US.equals(Locale.getDefault())) {
            BackgroundThread.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCurrentCity(RefreshReason.START_FOR_SERVICE_PROCESS);
                }
            }, 1500);
        }
        alarmStarted = true;
    }


    /**
     * From API 33 the receiver is registered as not exported, so other apps cannot send it these
     * actions; older versions take no flag.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns with a log if startListening never ran. Unregistering removes every action of
     * weatherReceiver, including the cache action added by start, so that action is registered
     * again when started is true; otherwise this process would stop getting broadcast results.
     */
    public synchronized void stopListening() {
        if (!alarmStarted) {
            OpLog.log(TAG, "has not start ever");
            return;
        }
        ProcessHelper.assertServiceProcess();
        Context context = NewsSdk.INSTAMCE.getAppContext();
        context.unregisterReceiver(weatherReceiver);
        if (started) {
            IntentFilter cacheFilter = new IntentFilter("nr_weather2_cache_accessable");
            registerAppReceiver(context, weatherReceiver, cacheFilter);
        }
        CityListManager.getInstance().unregisterObserver(cityListObserver);
        alarmStarted = false;
    }

    /**
     * Passing false for descendants means only the exact weatherUpdatedUri triggers the observer;
     * null is ignored.
     */
    public void registerObserver(ContentObserver observer) {
        if (observer != null) {
            NewsSdk.INSTAMCE.getAppContext().getContentResolver().registerContentObserver(weatherUpdatedUri, false, observer);
        }
    }

    /**
     * Any exception from the resolver is caught and ignored, so callers can unregister without
     * tracking registration state.
     */
    public void unregisterObserver(ContentObserver observer) {
        if (observer != null) {
            Context context = NewsSdk.INSTAMCE.getAppContext();
            try {
                context.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null observer argument means every observer registered on weatherUpdatedUri is told,
     * including observers in this process.
     */
    final void notifyWeatherUpdated() {
        NewsSdk.INSTAMCE.getAppContext().getContentResolver().notifyChange(weatherUpdatedUri, null);
    }

    /**
     * Never returns null. A city not yet fetched or broadcast in this process gives emptyModel,
     * even when another process already holds its data.
     */
    public synchronized CityWeatherDataModel getWeatherData(ILocationData city) {
        CityWeatherDataModel model = null;
        if (city != null) {
            model = (CityWeatherDataModel) weatherCache.get(city);
        } else {
            return emptyModel;
        }
        return model == null ? emptyModel : model;
    }

    /**
     * A null current location also yields emptyModel through getWeatherData.
     */
    public synchronized CityWeatherDataModel getCurrentWeatherData() {
        return getWeatherData(CityListManager.getInstance().getCurrentLocation());
    }

    // Hook called after the service process updates the cache; intentionally empty.
    final void onCacheChanged() {

    }

    /**
     * Limited to this package; each process that called start receives it and puts the model into
     * its own weatherCache.
     */
    private void broadcastLoadedCache(ILocationData loadedCity, CityWeatherDataModel model) {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        Intent intent = new Intent("nr_weather2_cache_accessable");
        intent.setPackage(context.getPackageName());
        intent.putExtra("nr_weather2_extra_city", loadedCity);
        intent.putExtra("nr_weather2_extra_loaded_cache", model);
        context.sendBroadcast(intent);
    }

    /**
     * Same as the city-list observer path except that isManual is false and the caller's source is
     * kept.
     */
    private void updateAllCities(RefreshReason reqSrc) {
        updateCityList(false, reqSrc);
    }

    /**
     * Each city passes through updateCityWeather on its own, so cities in flight or refreshed
     * within the hour are skipped one by one; a null list does nothing.
     */
    private void updateCityList(boolean isManual, RefreshReason reqSrc) {
        ProcessHelper.assertServiceProcess();
        CityListManager cityListManager = CityListManager.getInstance();
        List list = cityListManager.getCityList();
        if (list != null) {
            for (ILocationData data : (List<ILocationData>) list) {
                updateCityWeather(data, isManual, reqSrc);
            }
        }
    }

    private void updateCurrentCity(RefreshReason reqSrc) {
        ProcessHelper.assertServiceProcess();
        ILocationData data = CityListManager.getInstance().getCurrentLocation();
        // Skips the refresh while updatingCities holds the key returned by
        // LocationDataFactory.createInvalid(), and also when there is no current location.
        if (data != null && !updatingCities.containsKey(LocationDataFactory.createInvalid())) {
            updateCityWeather(data, false, reqSrc);
        }
    }

    /**
     * Checks isVoidCity again because requestVoidCityUpdate calls this directly as well as through
     * the receiver; a null or non-void city returns without logging.
     */
    final void updateVoidCity(ILocationData city, RefreshReason reqSrc) {
        ProcessHelper.assertServiceProcess();
        if (city == null || !city.isVoidCity()) {
            return;
        }
        updateCityWeather(city, false, reqSrc);
        OpLog.log(TAG, "updateVoidCityWeatherInServiceProcess");
    }

    /**
     * Runs inline in the service process; elsewhere it sends a package-only broadcast that the
     * service receiver handles only after startListening has registered the update actions.
     */
    public void requestVoidCityUpdate(ILocationData city, RefreshReason reqSrc) {
        if (ProcessHelper.isServiceProcess()) {
            updateVoidCity(city, reqSrc);
        } else {
            Context context = NewsSdk.INSTAMCE.getAppContext();
            Intent intent = new Intent("nr_weather2_update_voidcity");
            intent.putExtra("nr_weather2_extra_req_source", reqSrc);
            intent.putExtra("nr_weather2_extra_city", city);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Splits the same way as requestVoidCityUpdate, for the current city; a broadcast sent before
     * the service process has called startListening is not received.
     */
    public void requestFirstUpdate(final RefreshReason reqSrc) {
        if (ProcessHelper.isServiceProcess()) {
            updateCurrentCity(reqSrc);
        } else {
            Context context = NewsSdk.INSTAMCE.getAppContext();
            Intent intent = new Intent("nr_weather2_update_first");
            intent.putExtra("nr_weather2_extra_req_source", reqSrc);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Gates, in order: null city, network access allowed, feature enabled, no request in flight
     * for this city, and last stored success older than an hour. Only the TWC source is fetched;
     * any other source ends the call without marking the city.
     */
    private void updateCityWeather(ILocationData city, boolean isManual, RefreshReason reqSrc) {

        ProcessHelper.assertServiceProcess();
        log("updateCityWeatherInService,city=" + LocationNames.getDisplayName(city) + ",isManual=" + isManual
                + ",requestSource=" + reqSrc);
        if (city == null) {
            log("updateCityWeatherInService,city is null,break");
            return;
        }

        if (!NetworkAccessUtil.isAllowAccessNetwork(NewsSdk.INSTAMCE.getAppContext())) {
            log("updateCityWeatherInService,isAllowAccessNetwork=false,break");
            return;
        }
        if (!NetworkUtils.isFeatureEnabled(NewsSdk.INSTAMCE.getAppContext())) {
            log("updateCityWeatherInService,isAllowAccessNetwork=false,break");
            return;
        }

        if (updatingCities.containsKey(city)) {
            log("updateCityWeatherInService,updating,city=" + LocationNames.getDisplayName(city) + ",break");
            return;
        }
        // Example: a success stored 40 minutes ago gives 2,400,000 ms, which is not above
        // 3,600,000, so no request; a city never fetched has 0 stored and always passes.
        if (!needsUpdate(city)) {
            OpLog.log(TAG, "updateCityWeatherInService,Update in 1 hours,so dont update");
            return;
        }
        WeatherSource source = WeatherSettings.getWeatherSource();
        if (source == WeatherSource.TWC) {
            fetchWeather(city, source, reqSrc);
        }

    }

    /**
     * Marks the city in flight before the request so overlapping calls for it are refused;
     * onResult clears the mark using the original city even when the resolved location differs.
     */
    private void fetchWeather(final ILocationData data, final WeatherSource source, final RefreshReason reqSrc) {
        updatingCities.put(data, Boolean.TRUE);
        WeatherRequestManager.getInstance().fetchWeather(data, source, new RequestCallback() {
            // city stays the location passed in and serves as the in-flight key and log name;
            // requested starts as the same location and is replaced by whatever onSourceResult
            // reports.
            final ILocationData city = data;
            ILocationData requested = data;
            long requestStartNanos = 0;

            @Override
            public void onSourceResult(ILocationData location, WeatherSource source) {
                requestStartNanos = System.nanoTime();
                requested = location;
                if (location != null && location.isVoidCity()) {
                    OpLog.log(TAG, "Request had no full city, so do not request the weather data");
                } else {
                    CityListManager.getInstance().saveLocation(location, false);
                    OpLog.log(TAG, "Request weather Start,city=" + LocationNames.getDisplayName(location));
                }
            }

            @Override
            public void onResult(RequestResult requestResult) {
                if (requestResult != null) {
                    ResultCode errorType = requestResult.getErrorType();
                    if (errorType != ResultCode.SUCCESS && errorType != ResultCode.TOO_FREQUENCY) {
                        log("weather-update err,ds=" + source.getCode() + ",rs=" + reqSrc.getValue() + ",city=" + LocationNames.getDisplayName(city)
                                + ",errType=" + errorType + ",errMsg=" + requestResult.getErrorMessage());
                    }

                    if (errorType == ResultCode.SUCCESS) {
                        CityWeatherDataModel model = requestResult.getData();
                        if (model != null) {
                            WeatherData currWeather = model.getCurrentWeather();
                            String time = currWeather == null ? "na"
                                    : dateFormat.format(new Date(currWeather.getUpdateTime()));
                            OpLog.log(TAG, "respond success, weather data of city " + LocationNames.getDisplayName(city) + " ok");
                            // The result is cached, broadcast and time-stamped under the location
                            // requested, which a void city's lookup saved as the current location.
                            weatherCache.put(requested, model);
                            onCacheChanged();
                            broadcastLoadedCache(requested, model);
                            setLastUpdateTime(requested, System.currentTimeMillis());
                            OpLog.log(TAG, "update the last Weather fresh time :" + time);
                        } else {
                            OpLog.log(TAG, "respond success  but getData is null");
                        }
                    } else {
                        OpLog.log(TAG, "respond not success by errorType=" + (errorType != null ? errorType.toString() : "unknow"));
                    }
                }
                // Runs for every outcome, a null result included, so the same city can be
                // requested again.
                updatingCities.remove(city);
            }

        }, null);
    }

    public static void log(String message) {

    }

    /**
     * One hour, 3,600,000 ms, the age a stored success must exceed before needsUpdate allows a new
     * fetch.
     */
    private static final long cacheExpireMillis = TimeUnit.HOURS.toMillis(1);

    /**
     * One timestamp per city and source pair, so changing the source makes needsUpdate true again
     * for every city. For example, location key "123" gives "123:" followed by the source code.
     */
    private String buildCacheKey(ILocationData data) {
        WeatherSource source = WeatherSettings.getWeatherSource();
        return data.getLocationKey() + ":" + source.getCode();
    }

    /**
     * Returns 0 when nothing is stored, which makes needsUpdate true.
     */
    private long getLastUpdateTime(ILocationData data) {
        ConfigManager config = ConfigManager.getInstance(NewsSdk.INSTAMCE.getAppContext());
        return config.getLong(buildCacheKey(data), 0L);
    }

    /**
     * Written only after a successful fetch, under the requested location's key for the current
     * source.
     */
    private void setLastUpdateTime(ILocationData data, long time) {
        ConfigManager config = ConfigManager.getInstance(NewsSdk.INSTAMCE.getAppContext());
        config.putLong(buildCacheKey(data), time);
    }

    /**
     * The comparison is strict, so exactly one hour after the last success it still returns false;
     * a clock set back before the stored time also gives false until it catches up.
     */
    private boolean needsUpdate(ILocationData data) {
        long lastUpdate = getLastUpdateTime(data);
        return System.currentTimeMillis() - lastUpdate > cacheExpireMillis;
    }
}
