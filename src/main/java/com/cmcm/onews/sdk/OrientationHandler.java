package com.cmcm.onews.sdk;

import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

/**
 * Turns a video page to landscape and back. The default one rotates an activity when the user has
 * not locked the screen rotation.
 */
public class OrientationHandler {

    /** Whether the activity may be rotated: it is running and auto-rotation is on. */
    public boolean isRotationEnabled(FragmentActivity activity) {
        if (!isAvailable(activity)) {
            return false;
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
        } catch (Exception e) {
            return true;
        }
    }

    /** Whether the activity can take an orientation request at all. */
    public boolean isAvailable(FragmentActivity activity) {
        return activity != null && !activity.isFinishing();
    }

    public void enterLandscape(FragmentActivity activity) {
        setLandscape(activity);
    }

    public void exitLandscape(FragmentActivity activity) {
        setPortrait(activity);
    }

    public void setLandscape(FragmentActivity activity) {
        if (isAvailable(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void setPortrait(FragmentActivity activity) {
        if (isAvailable(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
