// Stands in for com.cm.kinfoc.PackageUtil of the outside report client: package facts that the
// client adds to its rows and the debug screen shows.
package com.cm.kinfoc;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    /** The installed version code of the package, or 0 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
