package com.cmcm.onews.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with a click count. One toast is reused, so quick clicks update the number
 * instead of queueing a toast per click.
 */
public class ClickCountToast {
    private static Toast toast;

    public static void show(Context context, int count) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), String.valueOf(count), Toast.LENGTH_SHORT);
        toast.show();
    }
}
