/*
 * Represents one hourly forecast entry: single int values for time, weather code, wind speed and
 * humidity, int arrays for temperatures, wind directions and precipitations, String arrays for
 * summaries and dates, and a description. Setters keep the given array references without copying.
 * The Parcel constructor and writeToParcel use the same field order, and both catch any Throwable
 * and print it instead of rethrowing it.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 每小时预测天气实体类.
 */
public class HourlyForecastData implements Parcelable {

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createItem(in);
        }

        public HourlyForecastData[] newArray(int size) {
            return createArray(size);
        }

        public HourlyForecastData createItem(Parcel in) {
            return new HourlyForecastData(in);
        }

        public HourlyForecastData[] createArray(int size) {
            return new HourlyForecastData[size];
        }
    };
    private int time;
    /**
     * Arrays are stored by reference, so a caller who changes an array after calling the setter
     * changes this object too.
     */
    private int[] temperatures;
    private int weatherCode;
    private int windSpeed;
    private int humidity;
    private int[] windDirections;
    private int[] precipitations;
    private String[] summaries;
    private String[] dates;
    private String description;

    public HourlyForecastData() {
    }

    public HourlyForecastData(Parcel in) {
        // If a read fails partway, the fields read so far keep their values and the rest stay at 0
        // or null, and the caller still gets an instance.
        try {
            time = in.readInt();
            // createIntArray and createStringArray return null when a null array was written, so
            // these fields can be null after a round trip.
            temperatures = in.createIntArray();
            weatherCode = in.readInt();
            windSpeed = in.readInt();
            humidity = in.readInt();
            windDirections = in.createIntArray();
            precipitations = in.createIntArray();
            summaries = in.createStringArray();
            dates = in.createStringArray();
            description = in.readString();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTemperatures(int[] temperatures) {
        this.temperatures = temperatures;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWindSpeed(int windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setWindDirections(int[] windDirections) {
        this.windDirections = windDirections;
    }

    public void setPrecipitations(int[] precipitations) {
        this.precipitations = precipitations;
    }

    public void setSummaries(String[] summaries) {
        this.summaries = summaries;
    }

    public void setDates(String[] dates) {
        this.dates = dates;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exceptions are printed and swallowed, so the caller cannot tell whether every field
        // reached the Parcel.
        try {
            dest.writeInt(time);
            dest.writeIntArray(temperatures);
            dest.writeInt(weatherCode);
            dest.writeInt(windSpeed);
            dest.writeInt(humidity);
            dest.writeIntArray(windDirections);
            dest.writeIntArray(precipitations);
            dest.writeStringArray(summaries);
            dest.writeStringArray(dates);
            dest.writeString(description);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
