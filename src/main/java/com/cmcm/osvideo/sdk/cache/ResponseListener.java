package com.cmcm.osvideo.sdk.cache;

import com.android.volley.VolleyError;

/**
 * Result of one SDK request, delivered on the main thread.
 */
public interface ResponseListener<T> {

    void onResponse(BaseRequest request, T response);

    /** error may be null when the server answered with a failure code and no detail. */
    void onError(BaseRequest request, VolleyError error);
}
