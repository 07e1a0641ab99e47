package com.cmcm.onews;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cmcm.onews.core.NewsLifecycle;

/**
 * The host's activity callbacks for the news SDK. The SDK registers the callbacks it creates when
 * it starts; they keep NewsLifecycle's list of live activities.
 */
public class ActivityCallbackFactory {

    public Application.ActivityLifecycleCallbacks create() {
        return new LifecycleTracker();
    }

    static class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            NewsLifecycle.INSTANCE.addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            NewsLifecycle.INSTANCE.removeActivity(activity);
        }
    }
}
