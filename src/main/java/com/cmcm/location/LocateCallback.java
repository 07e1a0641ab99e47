/*
 * Receives either a located LocationData with its timestamp, or an integer failure reason.
 */
package com.cmcm.location;

public interface LocateCallback {
    void onSuccess(LocationData locationData, long timestamp);

    void onFailure(int reason);

}
