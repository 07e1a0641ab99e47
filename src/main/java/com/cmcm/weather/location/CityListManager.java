/*
 * Keeps the weather city list as a JSON array string in ConfigManager and tells content observers
 * when it changes. saveLocation reads the list through getCityList, replaces it with a single city
 * when that city is absent, writes it with saveCityList and then calls notifyCityListChanged.
 * getCurrentLocation reads back the first entry. A manually chosen city is stored under its own
 * key and checked by hasManualSelectedCity. The single instance's synchronized methods serialize
 * these read-modify-write steps.
 */
package com.cmcm.weather.location;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.weather.data.WeatherDataFileContentProvider;
import com.obsarel.weather.request.model.ILocationData;
import com.obsarel.weather.request.model.LocationDataFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class CityListManager {
    private static final Uri settingsUpdateUri =
            WeatherDataFileContentProvider.buildObserverUri(
                    "trigger_update_weather_settings", false);
    /**
     * Has no process id segment, so registerObserver and notifyCityListChanged use the same Uri in
     * every process.
     */
    private static final Uri cityListUri =
            WeatherDataFileContentProvider.buildObserverUri(
                    "trigger_weather_city_list_changed", false);
    private static volatile CityListManager instance = null;
    private final ConfigManager settingsStore;

    private CityListManager() {
        settingsStore = ConfigManager.getInstance(NewsSdk.INSTAMCE.getAppContext());
    }

    /**
     * Creates the instance lazily under the class lock, and the constructor fetches ConfigManager
     * through NewsSdk's application context on that first call.
     */
    public static synchronized CityListManager getInstance() {
        if (null == instance) {
            instance = new CityListManager();
        }
        return instance;
    }

    public synchronized void registerObserver(ContentObserver contentObserver) {
        if (contentObserver != null) {
            Context context = NewsSdk.INSTAMCE.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            // Because notifyForDescendants is false, only notifications on the exact list Uri
            // reach the observer.
            resolver.registerContentObserver(cityListUri, false, contentObserver);
        }
    }

    public synchronized void unregisterObserver(ContentObserver contentObserver) {
        if (contentObserver != null) {
            Context context = NewsSdk.INSTAMCE.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(contentObserver);
        }
    }

    public void notifyCityListChanged() {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        ContentResolver resolver = context.getContentResolver();
        // Passing no observer means none is skipped, so every observer registered on the list Uri
        // is notified.
        resolver.notifyChange(cityListUri, (ContentObserver)null);
    }

    public synchronized ILocationData getCurrentLocation() {
        List<ILocationData> cityList = getCityList();
        if (cityList != null && !cityList.isEmpty()) {
            return cityList.get(0);
        }
        return null;
    }

    /**
     * Returns an immutable empty list when nothing is stored or the string is not a JSON array. If
     * an element fails to parse, the JSONException is only logged and the entries read before it
     * are returned, so a bad third element yields two cities.
     */
    public synchronized List getCityList() {
        String json = settingsStore.getString("location_city_list_new", null);
        List cityList = Collections.emptyList();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                cityList = new ArrayList(length);
                for (int i = 0; i < length; i++) {
                    ILocationData d = LocationDataFactory.fromJson(jsonArray.getJSONObject(i));
                    cityList.add(d);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cityList;
    }

    /**
     * Null or empty input writes nothing and leaves the stored list as it was. If any entry's
     * toJson returns null, the count no longer matches (for example 2 of 3), and the
     * RuntimeException leaves the old stored value in place.
     */
    @SuppressWarnings("JavaDoc")
    private synchronized void saveCityList(List data) {
        int payloadSize = data == null ? 0 : data.size();
        if (payloadSize > 0) {
            JSONArray cityListArray = new JSONArray();
            for (Iterator<ILocationData> it = data.iterator(); it.hasNext();) {
                ILocationData cityData = (ILocationData) it.next();
                JSONObject d = cityData.toJson();
                if (d != null) {
                    cityListArray.put(d);
                }
            }
            if (cityListArray.length() != payloadSize) {
                throw new RuntimeException("some thing goes wrong");
            }
            settingsStore.putString("location_city_list_new", cityListArray.toString());
        }
    }

    /**
     * Returns true only when the stored string parses into a location that is not invalid.
     * saveLocation writes this key when it is called with manual set.
     */
    @SuppressWarnings("JavaDoc")
    public synchronized boolean hasManualSelectedCity() {
        String json = settingsStore.getString("manule.select.city", "");
        if (!TextUtils.isEmpty(json)) {
            ILocationData d = LocationDataFactory.fromJsonString(json);
            if (d != null && !d.isInvalid()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void saveLocation(ILocationData oldCity, boolean manual) {
        List newList = null;
        List cityList = getCityList();
        // getCityList can return an immutable empty list, so a fresh ArrayList is needed before
        // clear and add.
        if (cityList == null || cityList.isEmpty()) {
            newList = new ArrayList();
        } else {
            newList = cityList;
        }
        if (oldCity != null && !oldCity.isInvalid()) {
            if (manual) {
                JSONObject d = oldCity.toJson();
                if (d != null) {
                    settingsStore.putString("manule.select.city", d.toString());
                }
            }
            // Matching uses the city's equals. A city already in the list changes nothing and
            // sends no notification. Otherwise the list is cut down to this one city, which makes
            // it what getCurrentLocation returns, and observers are told once it is stored.
            if (!newList.contains(oldCity)) {
                newList.clear();
                newList.add(oldCity);
                saveCityList(newList);
                if (newList.indexOf(oldCity) == 0) {
                    notifyCityListChanged();
                }
            }
        }
    }
}
