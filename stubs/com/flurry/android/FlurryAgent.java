// Stand-in for the Flurry analytics agent. The served agent sends to Flurry's servers with a real
// API key, and the app holds only a placeholder key; this one keeps the session state locally
// and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled;
    private static int sessionCount;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context) {
        sessionCount++;
        if (logEnabled) {
            Log.d(TAG, "session start, open sessions " + sessionCount);
        }
    }

    public static synchronized void onEndSession(Context context) {
        if (sessionCount > 0) {
            sessionCount--;
        }
        if (logEnabled) {
            Log.d(TAG, "session end, open sessions " + sessionCount);
        }
    }

    public static class Builder {
        private boolean log;

        public Builder withLogEnabled(boolean enabled) {
            log = enabled;
            return this;
        }

        public void build(Context context, String key) {
            if (context == null || key == null || key.length() == 0) {
                throw new IllegalArgumentException("context and API key are required");
            }
            synchronized (FlurryAgent.class) {
                logEnabled = log;
            }
        }
    }
}
