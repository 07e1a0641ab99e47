/*
 * Runtime permission checks. Below API 23 (M), location counts as granted because such permissions
 * are granted at install time; from M on, both coarse and fine location must be granted.
 */
package com.cmcm.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean isPermissionGranted(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMarshmallowOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasLocationPermission(Context context) {
        boolean hasLocatePermission = true;
        if (isMarshmallowOrLater()) {
            boolean hasCoarseLocatePermission = PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean hasFineLocatePermission = PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
            // Either one missing makes the result false; coarse alone is not enough.
            if (!hasCoarseLocatePermission || !hasFineLocatePermission) {
                hasLocatePermission = false;
            }
        }
        return hasLocatePermission;
    }
}
