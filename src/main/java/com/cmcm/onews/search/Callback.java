package com.cmcm.onews.search;

import java.util.List;

/**
 * Receives the places a city search found, on the main thread.
 */
public interface Callback {
    /**
     * @param cities the places found (ILocationData), or null when the search failed or found
     *               none
     */
    void onResult(List cities);
}
