package com.cmcm.onews.bitmapcache;

import com.android.volley.VolleyError;

public interface ImageErrorListener {

    /**
     * Receives the VolleyError from the three-argument displayImage.
     */
    public void onError(VolleyError error);
}
