/*
 * Holds sunrise and sunset as strings, whose format is not checked here, and parcels them as
 * sunrise then sunset. Both are null until set or read from a Parcel. toString labels them sr and
 * ss.
 */
package com.obsarel.weather.request.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 日出日落时间信息.
 */
public class SunPhaseTimeInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createItem(source);
        }

        public SunPhaseTimeInfo[] newArray(int size) {
            return createArray(size);
        }

        public SunPhaseTimeInfo createItem(Parcel source) {
            return new SunPhaseTimeInfo(source);
        }

        public SunPhaseTimeInfo[] createArray(int size) {
            return new SunPhaseTimeInfo[size];
        }
    };
    private String sunrise = null;
    private String sunset = null;

    public SunPhaseTimeInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: sunrise first, then sunset.
     */
    public SunPhaseTimeInfo(Parcel in) {
        sunrise = in.readString();
        sunset = in.readString();
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and come back as null through readString.
        dest.writeString(this.sunrise);
        dest.writeString(this.sunset);
    }


    @Override
    public String toString() {
        return "SunPhaseTimeInfo{" + "sr='" + sunrise + '\'' + ", ss='" + sunset + '\'' + '}';
    }
}
