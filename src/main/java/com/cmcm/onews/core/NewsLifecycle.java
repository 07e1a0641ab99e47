package com.cmcm.onews.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's live activities, from creation until destruction, so that all of them can be closed at
 * once (the debug screen's restart).
 */
public enum NewsLifecycle {
    INSTANCE;

    private final Set<Activity> activities = new LinkedHashSet<Activity>();

    public synchronized void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized int size() {
        return activities.size();
    }

    /** Finishes every tracked activity, newest first, and forgets them. */
    public void finishAll() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
