/*
 * Holds data preloaded for one key and hands it out a single time.
 */
package com.cmcm.osvideo.sdk.cache;

import com.cmcm.osvideo.sdk.util.Logger;

class PreloadHolder {
    private static final String TAG = PreloadHolder.class.getSimpleName();

    private String key;

    private PreloadState state;

    private boolean available = true;

    private Object preloadedData;

    public PreloadHolder(String key) {
        this.key = key;

        state = PreloadState.NotStart;
    }

    /**
     * Returns the data and clears it, marking the state Consumed only if data was there. available
     * becomes false either way, and a second call returns null.
     */
    public Object takePreloaded() {
        Object temp = preloadedData;
        if (preloadedData != null) {
            preloadedData = null;
            state = PreloadState.Consumed;

            Logger.debug(TAG, "Use preloaded file cache data");
        } else {
            Logger.debug(TAG, "Fail to use preloaded file cache data");
        }
        available = false;

        return temp;
    }
}
