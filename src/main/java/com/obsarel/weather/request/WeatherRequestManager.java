/*
 * Acts as the process-wide entry point for weather lookups: init stores a RequestConfig once, and
 * the fetch, search and config methods check that it happened. For each WeatherSource it lazily
 * builds and caches a requester, a local cache reader and a location searcher, replacing one only
 * when a different source is asked for. Fetches run on a cached thread pool and report through
 * callbacks, while location searches run on the calling thread. The fetch, search and select
 * methods are synchronized on the instance, so a selected helper and its source marker change
 * together.
 */
package com.obsarel.weather.request;

import com.obsarel.weather.request.local.CmLocalSource;
import com.obsarel.weather.request.local.TwcLocalSource;
import com.obsarel.weather.request.local.WeatherCallback;
import com.obsarel.weather.request.local.WeatherDataSource;
import com.obsarel.weather.request.location.ApiLocationSearch;
import com.obsarel.weather.request.location.ComLocationSearch;
import com.obsarel.weather.request.location.LocationSearcher;
import com.obsarel.weather.request.store.KeyValueStore;
import com.obsarel.weather.request.source.WeatherSource;
import com.obsarel.weather.request.requester.CmWeatherRequester;
import com.obsarel.weather.request.requester.RequestCallback;
import com.obsarel.weather.request.requester.RequestResult;
import com.obsarel.weather.request.requester.TwcWeatherRequester;
import com.obsarel.weather.request.requester.WeatherRequester;
import com.obsarel.weather.request.model.CityWeatherDataModel;
import com.obsarel.weather.request.model.ILocationData;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 通用的天气情况请求API
 *
 */
public class WeatherRequestManager {

    /**
     * Package-private so the holder's single instance is the one callers reach through
     * getInstance.
     */
    WeatherRequestManager() {
    }

    public static WeatherRequestManager getInstance() {
        return WeatherRequestManagerHolder.instance;
    }

    RequestConfig settings;
    WeatherRequester currentProvider;
    WeatherDataSource localSource;
    private WeatherSource currentSource;
    private WeatherSource providerSource;
    private WeatherSource localSourceType;
    private LocationSearcher remoteSource;
    private volatile boolean initialized;
    private Executor executor = Executors.newCachedThreadPool();

    /**
     * 初始化
     *
     * @param settings 请求配置
     */
    public synchronized void init(RequestConfig settings) {
        if (settings == null) throw new NullPointerException();
        // Only the first call stores settings; later calls are ignored even with different
        // settings, though a null argument still throws.
        if (!initialized) {
            this.settings = settings;
            // 初始化完毕
            initialized = true;
        }
    }

    /**
     * 获取请求配置
     *
     * @return 请求配置
     */
    public RequestConfig getSettings() {
        return settings;
    }

    private void checkInitialized() {
        if (!initialized) throw new IllegalStateException("please call WeatherRequestManager.init first");
    }

    /**
     * Reuses the cached requester when the source matches, otherwise creates the one for CM or TWC
     * and records the source; the other two selectors follow the same pattern for local and
     * location sources.
     */
    private synchronized void selectProvider(WeatherSource source) {
        if (providerSource == source && currentProvider != null) {
            return;
        }
        switch (source) {
            case CM:
                currentProvider = new CmWeatherRequester();
                break;
            case TWC:
                currentProvider = new TwcWeatherRequester();
                break;
        }
        providerSource = source;
    }

    private synchronized void selectLocalSource(WeatherSource source) {
        if (localSourceType == source && localSource != null) {
            return;
        }
        switch (source) {
            case CM:
                localSource = new CmLocalSource();
                break;
            case TWC:
                localSource = new TwcLocalSource();
                break;
        }
        localSourceType = source;
    }

    private synchronized void selectRemoteSource(WeatherSource source) {
        if (currentSource == source && remoteSource != null) {
            return;
        }
        switch (source) {
            case CM:
                remoteSource = new ApiLocationSearch();
                break;
            case TWC:
                remoteSource = new ComLocationSearch();
                break;
        }
        currentSource = source;
    }

    /**
     * 获取天气信息
     *
     * @param locationData 定位数据
     * @param source       服务器
     * @param callback     请求结果回调
     */
    public synchronized void fetchWeather(final ILocationData locationData,
                                          final WeatherSource source,
                                          final RequestCallback callback,
                                          final RequestOptions options) {
        checkInitialized();
        selectProvider(source);
        // Captured into a local so the queued task keeps this requester even if a later call
        // selects a different source before it runs.
        final WeatherRequester provider = currentProvider;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ILocationData dataToRequest = locationData;
                // Locations without a usable code are first resolved by a TWC geographic search,
                // whatever the requested source, taking the first match; an empty or null list
                // leaves the original data in place.
                if (dataToRequest.needsLocationLookup()) {
                    // This call takes the manager's lock from the worker thread, so it waits while
                    // another synchronized method is running.
                    List list = WeatherRequestManager.getInstance().getWeatherByLatLng(dataToRequest.getLatitude(), dataToRequest.getLongitude(), WeatherSource.TWC, null);
                    if (list != null && !list.isEmpty()) {
                        dataToRequest = (ILocationData) list.get(0);
                    }
                }
                if (callback != null) {
                    // The caller learns which location data was actually used before the outcome
                    // is known.
                    callback.onSourceResult(dataToRequest, source);
                }
                // Still unresolved: nothing is requested, and the caller hears of the failure.
                if (dataToRequest.needsLocationLookup()) {
                    if (callback != null) {
                        RequestResult failed = new RequestResult();
                        failed.setErrorType(ResultCode.EMPTY_CITYCODE);
                        callback.onResult(failed);
                    }
                    return;
                }
                RequestResult result = provider.requestWeather(dataToRequest, options);
                // A null result counts as a failure just like any non-success code.
                boolean needToRefetch = result == null || result.getErrorType() != ResultCode.SUCCESS;

                // When debug mode is on, a failed TWC request is retried once with a fresh CM
                // requester, and that second result is delivered as is.
                if (source == WeatherSource.TWC && needToRefetch && settings.getSettings().isDebugEnabled()) {
                    WeatherRequester requester = new CmWeatherRequester();
                    result = requester.requestWeather(dataToRequest, options);
                }

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Same pattern as the geographic search, passing the code as a query string.
     */
    public synchronized List getWeatherByCityCode(String cityCode, WeatherSource source, RequestOptions options) {
        checkInitialized();
        selectRemoteSource(source);
        return remoteSource.searchByQuery(cityCode, options);
    }

    /**
     * Runs on the caller's thread and holds the manager lock for the whole search.
     */
    public synchronized List getWeatherByLatLng(double lat, double lng, WeatherSource source, RequestOptions options) {
        checkInitialized();
        selectRemoteSource(source);
        return remoteSource.searchByGeo(lat, lng, options);
    }

    /**
     * 获取存储的天气信息
     *
     * @param locationData 地址信息
     * @param source       服务器
     * @param callback     请求结果回调
     */
    public synchronized void fetchCityWeather(final ILocationData locationData, final WeatherSource source, final WeatherCallback callback) {
        checkInitialized();
        selectLocalSource(source);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The local source is read when the task runs, not when it is queued.
                CityWeatherDataModel weatherDataModel = localSource.getWeather(locationData);
                if (callback != null) {
                    callback.onResult(weatherDataModel);
                }
            }
        });
    }

    public synchronized KeyValueStore getConfig() {
        checkInitialized();
        return settings.getSettings();
    }
}
