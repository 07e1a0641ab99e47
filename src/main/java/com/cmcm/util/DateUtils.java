/*
 * Date helpers on the device's default time zone: the zone ID, a 24-hour HH:mm string, and a
 * weekday name looked up in a string-array resource.
 */
package com.cmcm.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import news.aggregator.food.R;

public class DateUtils {
    public static String getTimeZoneId() {
        TimeZone defualtZone = TimeZone.getDefault();
        return defualtZone.getID();
    }

    public static String formatHourMinute(long time) {
       Date data = new Date(time);
        // HH gives 24-hour time, so 9:05 pm formats as "21:05".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(data);
    }
    public static String getWeekdayName(Date date, Context context) {
        String result = "";
        if (date != null && context != null) {
            String[] weeksName = context.getResources().getStringArray(R.array.onews_lock_weather_week);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index is 0 to 6 and the array
            // must hold seven names starting with Sunday; Monday gives 2 - 1 = 1.
            int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (index < 0) {
                index = 0;
            }
            result = weeksName[index];
        }
        return result;
    }
}
