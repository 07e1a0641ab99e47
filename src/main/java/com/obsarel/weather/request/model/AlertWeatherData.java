/*
 * Holds one weather alert (type, level, start and end time, title, content, status) so it can be
 * passed between Android components as a Parcel. An instance is built empty and filled through
 * setters, or rebuilt by CREATOR from a Parcel. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so a new field must go in the same position in both.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 天气预警数据类.
 *
 */
public class AlertWeatherData implements Parcelable {
    /**
     * Raw Creator, so createFromParcel returns Object; it and newArray only forward to createItem
     * and createArray.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return createItem(in);
        }

        public AlertWeatherData[] newArray(int size) {
            return createArray(size);
        }

        public AlertWeatherData createItem(Parcel in) {
            return new AlertWeatherData(in);
        }

        public AlertWeatherData[] createArray(int size) {
            return new AlertWeatherData[size];
        }
    };
    /**
     * The 0 default applies only to instances made by the no-arg constructor; the Parcel
     * constructor overwrites it.
     */
    private int type = 0;
    private int level;
    private long startTime;
    private long endTime;
    private String title;
    private String content;

    private int status;

    public AlertWeatherData() {
    }

    /**
     * Read order is int, int, long, long, String, String, int; any mismatch with writeToParcel
     * shifts every later value.
     */
    public AlertWeatherData(Parcel in) {
        type = in.readInt();
        level = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        title = in.readString();
        content = in.readString();
        status = in.readInt();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.level);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.status);
    }
}
