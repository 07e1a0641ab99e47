// Stands in for com.cm.util.OpLog of the outside utility library: the operation log that the
// location and weather code writes its steps and failures to; here it goes to android.util.Log.
package com.cm.util;

import android.util.Log;

public class OpLog {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
