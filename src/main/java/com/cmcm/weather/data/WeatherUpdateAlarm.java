/*
 * Drives periodic weather refreshes through AlarmManager. scheduleDelayedUpdate posts a task that,
 * a minute later, installs a repeating RTC alarm every 240 minutes aimed at PermanentService with
 * action com.update.weather. handleAlarmIntent accepts that action and asks WeatherDataManager for
 * a current-city refresh, re-arming at 240 minutes when currentIntervalMinutes, the state both
 * paths share, says otherwise. Scheduling and cancelling assert the service process.
 */
package com.cmcm.weather.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.ProcessHelper;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.onews.util.NetworkUtil;
import com.cmcm.weather.netinfo.NetworkUtils;
import com.cmcm.weather.netinfo.RefreshReason;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class WeatherUpdateAlarm {

    public static WeatherUpdateAlarm getInstance() {
        return WeatherUpdateAlarmHolder.instance;
    }

    public static HashMap alarmExtras = new HashMap();
    public static String keyValue = "key_value";


    /**
     * Interval last scheduled, in minutes; it is 0 until a schedule runs, so in a fresh process
     * the first matching alarm re-arms.
     */
    int currentIntervalMinutes;
    /**
     * Bound to the looper of the thread that first loads the holder, which is where
     * delayedUpdateTask runs.
     */
    private Handler handler = new Handler();
    private Runnable delayedUpdateTask = new Runnable() {
        @Override
        public void run() {
            int intervalMinute = 240;
            long interval = TimeUnit.MINUTES.toMillis(intervalMinute);

            scheduleRepeatingAlarm(interval);
            currentIntervalMinutes = intervalMinute;
        }
    };

    WeatherUpdateAlarm() {
    }

    /**
     * Ignored while the feature is off or no network is available; an exception from the
     * availability check is swallowed and the refresh goes ahead.
     */
    public void handleAlarmIntent(Intent intent) {
        if (!NetworkUtils.isFeatureEnabled(NewsSdk.INSTAMCE.getAppContext())) {
            return;
        }
        if (intent != null && "com.update.weather".equals(intent.getAction())) {
            try {
                if (!NetworkUtil.isNetworkAvailable(NewsSdk.INSTAMCE.getAppContext())) {

                    return;
                }
            } catch (Exception e) {
            }

            WeatherDataManager.getInstance().requestFirstUpdate(RefreshReason.ALARM);
            if (currentIntervalMinutes != 240) {
                int intervalMinute = 240;
                long interval = TimeUnit.MINUTES.toMillis(intervalMinute);
                scheduleRepeatingAlarm(interval);
                currentIntervalMinutes = intervalMinute;
            }

        }

    }

    private void scheduleRepeatingAlarm(long interval) {
        ProcessHelper.assertServiceProcess();
        try {
            Context context = NewsSdk.INSTAMCE.getAppContext().getApplicationContext();
            PendingIntent pendingIntent = createAlarmIntent();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancelling first replaces any earlier schedule for the equal PendingIntent; the
            // first fire comes one interval from now, and RTC does not wake the device.
            am.cancel(pendingIntent);
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scheduleDelayedUpdate() {
        // Posting again before the minute passes queues a second run, but the cancel in
        // scheduleRepeatingAlarm still leaves one alarm.
        handler.postDelayed(delayedUpdateTask, TimeUnit.MINUTES.toMillis(1));
    }

    public void cancelAlarm() {
        ProcessHelper.assertServiceProcess();
        Context context = NewsSdk.INSTAMCE.getAppContext().getApplicationContext();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = createAlarmIntent();
        am.cancel(pi);
    }

    /**
     * The same action, target class and request code produce an equal PendingIntent every time,
     * which is how cancelAlarm and scheduleRepeatingAlarm find a prior alarm; FLAG_UPDATE_CURRENT
     * replaces its extras.
     */
    private PendingIntent createAlarmIntent() {
        Context context = NewsSdk.INSTAMCE.getAppContext().getApplicationContext();
        Intent intent = new Intent();
        intent.setAction("com.update.weather");
        intent.setClass(NewsSdk.INSTAMCE.getAppContext(), PermanentService.class);
        intent.putExtra("cheOnAppUsageChangeExck_type", 18);
        intent.putExtra("from_alarm", true);
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                4099,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

}
