/*
 * Holds one day's forecast, including per-hour temperature and icon arrays. It moves through a
 * Parcel by writing sixteen fields in a fixed order, which the Parcel constructor reads back in
 * the same order.
 */
package com.cmcm.weather.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherDailyData implements Parcelable{
    private String dateText;
    private String description;
    private String sunInfo;
    private int[] hourlyTemperatures;
    private int[] hourlyIcons;
    private int highTemp;
    private int lowTemp;
    private int weatherCode;
    /**
     * The -1 defaults here and on pressure, windSpeed, humidity, visibility and timestamp apply
     * only to instances built with the no-argument constructor. The Parcel constructor overwrites
     * each with the value that was sent.
     */
    private int windLevel = -1;
    private String iconName;
    private int precipitation;
    private int pressure = -1;
    private float windSpeed = -1;
    private int humidity = -1;
    private float visibility = -1;
    private long timestamp = -1;

    public WeatherDailyData() {
        
    }
    
    /**
     * The read order must mirror writeToParcel, which sends sunInfo after iconName rather than in
     * declaration order. createIntArray returns null when a null array was written, so both hourly
     * arrays may be null here.
     */
    public WeatherDailyData(Parcel pIn) {
        dateText = pIn.readString();
        description = pIn.readString();
        hourlyTemperatures = pIn.createIntArray();
        hourlyIcons = pIn.createIntArray();
        highTemp = pIn.readInt();
        lowTemp = pIn.readInt();
        weatherCode = pIn.readInt();
        windLevel = pIn.readInt();
        iconName = pIn.readString();
        sunInfo = pIn.readString();
        precipitation = pIn.readInt();
        pressure = pIn.readInt();
        windSpeed = pIn.readFloat();
        humidity = pIn.readInt();
        visibility = pIn.readFloat();
        timestamp = pIn.readLong();
    }
    
    public static final Creator CREATOR = new Creator() {
        @Override
        public WeatherDailyData createFromParcel(Parcel p) {
            return new WeatherDailyData(p);
        }
        
        @Override
        public WeatherDailyData[] newArray(int size) {
            return new WeatherDailyData[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel keeps no field names, so the position of each write is the contract with the Parcel
     * constructor. A new field must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(dateText);
        parcel.writeString(description);
        parcel.writeIntArray(hourlyTemperatures);
        parcel.writeIntArray(hourlyIcons);
        parcel.writeInt(highTemp);
        parcel.writeInt(lowTemp);
        parcel.writeInt(weatherCode);
        parcel.writeInt(windLevel);
        parcel.writeString(iconName);
        parcel.writeString(sunInfo);
        parcel.writeInt(precipitation);
        parcel.writeInt(pressure);
        parcel.writeFloat(windSpeed);
        parcel.writeInt(humidity);
        parcel.writeFloat(visibility);
        parcel.writeLong(timestamp);
    }
}
