/*
 * Callback interface through which an implementer receives a raw List of results.
 */
package com.cmcm.osvideo.sdk.videolist;

import java.util.List;

public interface PreProcessListener {
    void onPreProcessData(List retList);
}
