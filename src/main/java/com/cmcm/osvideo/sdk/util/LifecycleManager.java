package com.cmcm.osvideo.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.device.PrefStore;
import com.cmcm.osvideo.sdk.service.OSService;

/**
 * Follows the host activity while the SDK is set up: each time it comes to the front a session
 * starts, and each visible span, in whole seconds, goes to OSService as a stay-time report when
 * the activity pauses.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static LifecycleManager instance;

    private Application application;
    private long resumedAt = 0;

    public static synchronized LifecycleManager getInstance() {
        if (instance == null) {
            instance = new LifecycleManager();
        }
        return instance;
    }

    /** Registers on the SDK's application; a second init replaces the first registration. */
    public void init() {
        release();
        application = VideoSDKManager.getApplication();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void release() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            application = null;
        }
        resumedAt = 0;
    }

    private boolean isHost(Activity activity) {
        return activity == VideoSDKManager.getInstance().getActivity();
    }

    /** The host coming to the front starts a session (PrefStore.getSessionMillis counts from it). */
    @Override
    public void onActivityResumed(Activity activity) {
        if (isHost(activity)) {
            resumedAt = SystemClock.elapsedRealtime();
            PrefStore.getInstance(activity).setSessionStart(System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isHost(activity) && resumedAt > 0 && application != null) {
            long stay = (SystemClock.elapsedRealtime() - resumedAt) / 1000;
            resumedAt = 0;
            Intent intent = new Intent("com.cmcm.osvideo.sdk.service.OSService.ACTION_STAYTIME_REPORT");
            intent.setClass(application, OSService.class);
            intent.putExtra("staytime", stay);
            try {
                application.startService(intent);
            } catch (RuntimeException e) {
                Logger.error("LifecycleManager", "stay time not sent", e);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
