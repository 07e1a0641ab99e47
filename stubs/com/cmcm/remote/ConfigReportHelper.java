// Stand-in for the remote config reporter, which told the config server which config version the
// app holds. There is no config server; the version and value count go to the log.
package com.cmcm.remote;

import android.util.Log;

public class ConfigReportHelper {
    private static final String TAG = "RemoteConfig";

    public static void report() {
        Log.i(TAG, "config version " + RemoteConfig.getVersion() + ", " + RemoteConfig.size() + " values");
    }
}
