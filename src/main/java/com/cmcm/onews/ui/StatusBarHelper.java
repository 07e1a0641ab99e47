package com.cmcm.onews.ui;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a page draw under the status bar. The page then pads its top by the status bar height
 * itself (see DimenUtil.getStatusBarHeight).
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** A translucent status bar from API 19 on; earlier versions keep the plain bar. */
    public static void setTranslucent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
