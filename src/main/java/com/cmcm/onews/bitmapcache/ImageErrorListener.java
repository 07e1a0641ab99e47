package com.cmcm.onews.bitmapcache;

import com.android.volley.ab;

public interface ImageErrorListener {

    /**
     * Receives the ab error from the three-argument displayImage.
     */
    public void onError(ab error);
}
