/*
 * A location source that reports each locate request's outcome to a LocateCallback, with a stop
 * hook.
 */
package com.cmcm.location;

public interface LocateListener {
    public void locate(LocateCallback callback);

    public void stop();
}
