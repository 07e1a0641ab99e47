package com.cmcm.osvideo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.cmcm.osvideo.sdk.VideoSDKManager;

import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;

/**
 * Text and screen helpers of the SDK: counts and times as shown on the cards, view positions on
 * screen, and the process name the SDK runs in.
 */
public class CountFormatter {

    private static String processName = null;

    /**
     * Counts as shown on the cards: 999 stays "999", 1500 gives "1.5K", 2000 gives "2K",
     * 3400000 gives "3.4M" and 1200000000 gives "1.2B". Negative counts are shown as "0".
     */
    public static String format(int count) {
        if (count < 1000) {
            return String.valueOf(Math.max(count, 0));
        }
        double value;
        String unit;
        if (count < 1000000) {
            value = count / 1000.0;
            unit = "K";
        } else if (count < 1000000000) {
            value = count / 1000000.0;
            unit = "M";
        } else {
            value = count / 1000000000.0;
            unit = "B";
        }
        // one decimal, truncated, and dropped when it is 0
        long tenths = (long) (value * 10);
        if (tenths % 10 == 0) {
            return (tenths / 10) + unit;
        }
        return String.format(Locale.US, "%d.%d%s", tenths / 10, tenths % 10, unit);
    }

    /**
     * A publish time as a span from now, e.g. "5 minutes ago" or "2 days ago".
     */
    public static String format(Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        if (timeMillis <= 0 || timeMillis > now) {
            timeMillis = now;
        }
        return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * How many times the SDK has been set up on this install, counting this one; 0 when no
     * application is set.
     */
    public static int getRawCount() {
        Context context = VideoSDKManager.getApplication();
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences("osvideo_pref", Context.MODE_PRIVATE);
        int count = prefs.getInt("setup_count", 0) + 1;
        prefs.edit().putInt("setup_count", count).apply();
        return count;
    }

    /**
     * Splits an album title at its first line break or " | ": "Top clips | week 12" gives
     * {"Top clips", "week 12"}; a title without one gives {title, ""}. Null gives {"", ""}.
     */
    public static String[] splitTitle(String title) {
        if (title == null) {
            return new String[]{"", ""};
        }
        int index = title.indexOf('\n');
        int sepLength = 1;
        if (index < 0) {
            index = title.indexOf(" | ");
            sepLength = 3;
        }
        if (index < 0) {
            return new String[]{title.trim(), ""};
        }
        return new String[]{title.substring(0, index).trim(), title.substring(index + sepLength).trim()};
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The view's top edge in screen coordinates. */
    public static int getViewTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    /** The view's top edge in screen coordinates, as a float. */
    public static float getScreenY(View view) {
        if (view == null) {
            return 0f;
        }
        return getViewTop(view);
    }

    /** The view's left edge in screen coordinates: how far a pager has moved it sideways. */
    public static int getViewScreenOffset(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    public static int getDisplayDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * The part of a process name after ':' ("app:videosdk_service" gives "videosdk_service");
     * empty for the main process or a null name.
     */
    public static String getProcessSuffix(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return "";
        }
        int index = processName.indexOf(':');
        return index < 0 ? "" : processName.substring(index + 1);
    }

    /**
     * The name of this process: from the activity manager when an application is set, else from
     * /proc/self/cmdline; null when neither gives one.
     */
    public static String getCurrentProcessName() {
        if (processName != null) {
            return processName;
        }
        Context context = VideoSDKManager.getApplication();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        processName = info.processName;
                        return processName;
                    }
                }
            }
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            if (end > 0) {
                processName = new String(buffer, 0, end).trim();
            }
        } catch (Exception e) {
            // no cmdline: the name stays unknown
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return processName;
    }
}
