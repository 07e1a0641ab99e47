/*
 * Gathers the weather data for one location: a daily list whose first entry is the current
 * weather, a single alert plus an alert list, hourly forecasts and sunrise/sunset info. Setters
 * are synchronized, store shallow copies of the caller's lists, and reject some inputs so the
 * previous value stays. getCurrentWeather takes index 0 of the daily list and getFutureWeather
 * takes the entries after it. The Parcel constructor reads fields in writeToParcel's order.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 一个城市的天气数据类.
 */
public class CityWeatherDataModel implements Parcelable {
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createItem(in);
        }

        public CityWeatherDataModel[] newArray(int size) {
            return createArray(size);
        }

        public CityWeatherDataModel createItem(Parcel in) {
            return new CityWeatherDataModel(in);
        }

        public CityWeatherDataModel[] createArray(int size) {
            return new CityWeatherDataModel[size];
        }
    };
    /**
     * Set once, either by the public constructor or from the Parcel, and never replaced.
     */
    private final ILocationData locationData;
    private volatile ArrayList weatherList;
    private volatile AlertWeatherData alertWeatherData;
    private volatile ArrayList alertWeatherList;
    private volatile ArrayList hourlyForecasts;
    private volatile SunPhaseTimeInfo sunPhaseTimeInfo = null;

    public CityWeatherDataModel(ILocationData locationData) {
        this.locationData = locationData;
    }

    protected CityWeatherDataModel(Parcel in) {
        // The class actually written into the Parcel decides which ILocationData implementation
        // comes back; ILocationData's loader must be able to load it.
        locationData = in.readParcelable(ILocationData.class.getClassLoader());

        weatherList = in.createTypedArrayList(WeatherData.CREATOR);
        alertWeatherData = in.readParcelable(AlertWeatherData.class.getClassLoader());
        alertWeatherList = in.createTypedArrayList(AlertWeatherData.CREATOR);
        hourlyForecasts = in.createTypedArrayList(HourlyForecastData.CREATOR);
        sunPhaseTimeInfo = in.readParcelable(SunPhaseTimeInfo.class.getClassLoader());
    }

    /**
     * 设置天气数据列表.
     */
    public synchronized void setWeatherList(ArrayList weatherList, AlertWeatherData alertWeatherData) {
        // A null or empty list returns early and leaves both weatherList and alertWeatherData
        // unchanged, so the single alert only changes together with non-empty daily data.
        if (weatherList == null || weatherList.isEmpty()) {
            return;
        }
        // Copies the list, so later changes to the caller's list are not seen here; the elements
        // themselves are shared.
        this.weatherList = new ArrayList(weatherList);

        this.alertWeatherData = alertWeatherData;
    }

    /**
     * 设置天气预警数据列表.
     */
    public synchronized void setAlertWeatherList(ArrayList alertWeatherList) {
        // Null becomes an empty list, so after this call alertWeatherList is never null.
        if (alertWeatherList == null) {
            this.alertWeatherList = new ArrayList();
        } else {
            this.alertWeatherList = new ArrayList(alertWeatherList);
        }
    }

    /**
     * 设置每小时预测数据.
     */
    public synchronized void setHourlyForecasts(ArrayList hourlyForecastDatas) {
        // Lists with fewer than four entries are ignored and the previous forecasts kept; for
        // example, 3 entries leave the field unchanged while 4 replace it.
        if (hourlyForecastDatas != null && hourlyForecastDatas.size() >= 4) {
            this.hourlyForecasts = new ArrayList(hourlyForecastDatas);
        }
    }

    public synchronized void setSunPhaseTimeInfo(SunPhaseTimeInfo sunPhaseTimeInfo) {
        // Null is ignored, so this setter cannot clear existing sun info.
        if (sunPhaseTimeInfo != null) {
            this.sunPhaseTimeInfo = sunPhaseTimeInfo;
        }
    }

    /**
     * 获取第一个天气类型，为当前天气数据.
     *
     * @return WeatherData
     */
    public synchronized WeatherData getCurrentWeather() {
        // Returns null when no daily data has been set, so callers must check before use.
        if (weatherList == null || weatherList.isEmpty()) {
            return null;
        }
        return (WeatherData) weatherList.get(0);
    }

    /**
     * 获取后几天的天气数据.
     *
     * @return WeatherData列表
     */
    public synchronized List getFutureWeather(int futureDays) {
        if (weatherList == null || weatherList.isEmpty()) {
            return null;
        }

        // A list holding only the current entry (size 1) yields null, not an empty list.
        if (weatherList == null || weatherList.isEmpty() || weatherList.size() <= 1) {
            return null;
        }
        // Collects entries from index 1 on and stops once futureDays are gathered. With 6 entries
        // and futureDays 3, it returns indices 1 to 3; with futureDays 10, it returns all 5. With
        // futureDays 0, the size check runs only after an add, so it never matches and all 5 come
        // back. A negative futureDays makes the ArrayList constructor throw
        // IllegalArgumentException.
        List futureWeatherDatas = new ArrayList(futureDays);
        int weatherDataSize = weatherList.size() - 1;
        for (int index = 0; index < weatherDataSize; index++) {
            futureWeatherDatas.add(weatherList.get(index + 1));
            if (futureWeatherDatas.size() == futureDays) {
                break;
            }
        }
        return futureWeatherDatas;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the read order in the Parcel constructor.
        dest.writeParcelable(locationData, flags);
        dest.writeTypedList(weatherList);
        dest.writeParcelable(alertWeatherData, flags);
        dest.writeTypedList(alertWeatherList);
        dest.writeTypedList(hourlyForecasts);
        dest.writeParcelable(sunPhaseTimeInfo, flags);
    }

    @Override
    public String toString() {
        return "CityWeatherDataModel{" + "mLocationData=" + locationData + ", mWeatherList=" + weatherList
                + ", alertWeatherData=" + alertWeatherData + ", mAlertWeatherlist=" + alertWeatherList
                + ", mHourHourlyForecastDatas=" + hourlyForecasts + ", mSunPhaseTimeInfo="+ sunPhaseTimeInfo+ '}';
    }

}
