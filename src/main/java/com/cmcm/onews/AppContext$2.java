package com.cmcm.onews;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts activities between start and stop. When the count drops to zero or below,
 * onAllActivitiesStopped runs.
 */
class AppContext$2
    implements Application.ActivityLifecycleCallbacks {
    final AppContext outer;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        outer.startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        outer.startedActivityCount--;
        // Uses <= rather than ==. If a start was missed before registration, a stop takes the
        // count to -1 and still fires.
        if (outer.startedActivityCount <= 0) {
            outer.onAllActivitiesStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    AppContext$2(AppContext appContext) {
        outer = appContext;
    }
}
