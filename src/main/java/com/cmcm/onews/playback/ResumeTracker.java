/*
 * Singleton counting distinct ids in the resumed state and reporting that count to one listener.
 * markResumed and markPaused add or remove an id in a synchronized map and pass its new size to
 * onCountChanged; notifyAllPaused only forwards onAllPaused and leaves the map as it is.
 */
package com.cmcm.onews.playback;

import com.cmcm.onews.sdk.SdkLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 维护处于 resume 状态的条数 并通知监听者
 */
public class ResumeTracker {
    private volatile static ResumeTracker instance;
    private Map ids;
    /**
     * One listener at a time; setListener replaces any earlier one.
     */
    private ResumeListener listener = null;

    private ResumeTracker() {
        ids = Collections.synchronizedMap(new HashMap());
    }

    public static ResumeTracker getInstance() {
        if (instance == null) {
            synchronized (ResumeTracker.class) {
                if (instance == null) {
                    instance = new ResumeTracker();
                }
            }
        }
        return instance;
    }

    public void setListener(ResumeListener l) {
        listener = l;
    }

    public void clearListener() {
        listener = null;
    }

    public void markResumed(Integer hashCode) {
        if (ids != null) {
            // Resuming an id already present keeps the count: ids 5 then 5 give 1.
            if (ids.containsKey(hashCode)) {
                ids.remove(hashCode);
                ids.put(hashCode, true);
            } else {
                ids.put(hashCode, true);
            }
            if (SdkLog.DEBUG) {
                SdkLog.logPlayback(String.format("#resume %d", ids.size()));
            }
            if (listener != null) {
                listener.onCountChanged(ids.size());
            }
        }
    }

    public void markPaused(Integer hashCode) {
        if (ids != null) {
            // Pausing an unknown id still notifies, with the unchanged size.
            ids.remove(hashCode);
            if (SdkLog.DEBUG) {
                SdkLog.logPlayback(String.format("#pause %d", ids.size()));
            }
            if (listener != null) {
                listener.onCountChanged(ids.size());
            }
        }
    }

    public int getResumedCount() {
        return ids != null ? ids.size() : 0;
    }

    public void notifyAllPaused() {
        if (listener != null) {
            listener.onAllPaused();
        }
    }
}
