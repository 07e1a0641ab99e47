/*
 * Carries one weather alert between Android components. It writes seven fields into a Parcel, and
 * the Parcel constructor used by CREATOR reads them back in the same order.
 */
package com.cmcm.weather.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeatherAlertData implements Parcelable{
    private int alertType = 0;
    private int level;
    private long startTime;
    private long endTime;
    private String title;
    private String content;
    private int alertId;

    public WeatherAlertData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value; for example, level would receive alertType's int.
     */
    public WeatherAlertData(Parcel pIn) {
        alertType = pIn.readInt();
        level = pIn.readInt();
        startTime = pIn.readLong();
        endTime = pIn.readLong();
        title = pIn.readString();
        content = pIn.readString();
        alertId = pIn.readInt();
    }

    /**
     * The platform looks up this static Parcelable hook by name; each parcelled entry is rebuilt
     * as a new instance through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public WeatherAlertData createFromParcel(Parcel p) {
            return new WeatherAlertData(p);
        }

        @Override
        public WeatherAlertData[] newArray(int size) {
            return new WeatherAlertData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(alertType);
        parcel.writeInt(level);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeInt(alertId);
    }
}
