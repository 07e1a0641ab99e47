package com.cmcm.onews.sdk;

import android.content.Context;

import com.cmcm.onews.model.ONewsChannel;

/**
 * Opens the list of a channel the user can follow.
 */
public interface SubscribeListOpener {
    void openSubscribeList(Context context, ONewsChannel channel);
}
